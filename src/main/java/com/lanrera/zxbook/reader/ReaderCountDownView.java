/*
 * Shows a repeating 60-second reading countdown. A static CountDownHandler ticks about once a
 * second and calls showCount with the whole seconds left, and showCount picks a text animation
 * from that value. At 1 it fades out the number; then a chain of animation listeners swaps in the
 * active credit icon and reward text, bounces that text in, slides it out, reports a statistics
 * event and calls restart, which pauses the old handler and starts a fresh one. start and stop
 * drive the handler, guarded by the running flag.
 */
package com.lanrera.zxbook.reader;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.BounceInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrera.miaogeng.R;
import com.lanrera.zxbook.common.stats.StatsUtils;

import java.lang.ref.WeakReference;

public class ReaderCountDownView extends FrameLayout {
    private ImageView creditIcon;
    private TextView timeText;
    private Animation fadeOutAnimation;
    private Animation fadeInAnimation;
    private Animation slideOutAnimation;
    private CountDownHandler handler;
    /**
     * True between start and stop; restart leaves it alone because it starts the replacement
     * handler at once.
     */
    private boolean running;

    public ReaderCountDownView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public ReaderCountDownView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // The handler is created but not started, so nothing ticks until start is called.
        handler = new CountDownHandler(this);
        LayoutInflater.from(context).inflate(R.layout.reader_count_down_view, this);
        timeText = findViewById(R.id.tv_time);
        creditIcon = findViewById(R.id.iv_credit);
        fadeOutAnimation = AnimationUtils.loadAnimation(context, R.anim.reader_fade_out);
        fadeInAnimation = AnimationUtils.loadAnimation(context, R.anim.reader_fade_in);
        fadeInAnimation.setInterpolator(new BounceInterpolator());
        slideOutAnimation = AnimationUtils.loadAnimation(context, R.anim.reader_slide_out);
    }

    private void restart() {
        if (handler != null) {
            // The old handler's queued tick is removed so it cannot keep driving the view next to
            // the new one.
            handler.pause();
        }
        handler = new CountDownHandler(this);
        handler.start();
        // Returns the icon to its default look after the reward sequence set the active drawable.
        creditIcon.setImageResource(R.drawable.reader_ic_credit_default);
    }

    public void start() {
        // Keeps a second call from resetting the end time of a count already in progress.
        if (running) {
            return;
        }
        if (handler != null) {
            // CountDownHandler.start sets a new end time a full 60 seconds ahead, so starting
            // after stop begins a fresh count instead of resuming the time that was left.
            handler.start();
            running = true;
        }
    }

    public void stop() {
        if (handler != null) {
            handler.pause();
            running = false;
        }
    }

    private Animation.AnimationListener creditIconListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            creditIcon.setImageResource(R.drawable.reader_ic_credit_active);
            timeText.setText(getResources().getString(R.string.reader_add_credit));
            timeText.setTextColor(getResources().getColor(R.color.color_white));
            fadeInAnimation.setStartOffset(0);
            // The shared fade-in animation gets this listener so the bounce leads on to the
            // slide-out; the 59-second path sets the listener back to null.
            fadeInAnimation.setAnimationListener(fadeInListener);
            timeText.startAnimation(fadeInAnimation);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    private Animation.AnimationListener fadeInListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Holds the reward text for 400 ms before it slides out.
            slideOutAnimation.setStartOffset(400);
            slideOutAnimation.setAnimationListener(restartListener);
            timeText.startAnimation(slideOutAnimation);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    private Animation.AnimationListener restartListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Reached only at the end of the full reward chain, so one event is recorded per
            // completed countdown.
            StatsUtils.onEventWithPage("get_credit_reader", "reader");
            restart();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    void showCount(int count) {
        // A count of 0 comes from onFinished and also from the last tick under one second (for
        // example, 999 / 1000 = 0), and it leaves the running reward animation undisturbed.
        if (count == 0) {
            return;
        } else if (count == 1) {
            timeText.setText(String.valueOf(count));
            timeText.setTextColor(getResources().getColor(R.color.color_white_80));
            // The number 1 stays on screen for 700 ms before fading, and then creditIconListener
            // starts the reward sequence.
            fadeOutAnimation.setStartOffset(700);
            fadeOutAnimation.setAnimationListener(creditIconListener);
            timeText.startAnimation(fadeOutAnimation);
        } else if (count == 59) {
            timeText.setText(String.valueOf(count));
            timeText.setTextColor(getResources().getColor(R.color.color_white_80));
            fadeInAnimation.setStartOffset(0);
            fadeInAnimation.setAnimationListener(null);
            timeText.startAnimation(fadeInAnimation);
        } else {
            timeText.setText(String.valueOf(count));
            timeText.setTextColor(getResources().getColor(R.color.color_white_80));
            // Cancels any leftover animation so the in-between seconds change without one.
            timeText.clearAnimation();
        }
    }

    // A countdown handler that will not be prune with time
    private static class CountDownHandler extends Handler {

        /**
         * time duration in millis we are counting down
         */
        private final long totalDuration = 60000;

        /**
         * the interval of count down ticks
         */
        private final long tickInterval = 1000;

        /**
         * time when we try to end this count down
         */
        private long endTime;

        /**
         * Set by pause and checked in handleMessage, so a tick already being dispatched when pause
         * runs does nothing.
         */
        private boolean paused = false;

        private boolean finished = false;

        /**
         * The reference is weak so pending delayed messages do not keep the view reachable; once
         * the view is gone, the update methods just return.
         */
        private WeakReference<ReaderCountDownView> viewRef;

        private long lastTickTime = 0;

        CountDownHandler(ReaderCountDownView view) {
            viewRef = new WeakReference<>(view);
        }

        /**
         * start, pause and handleMessage are synchronized on the handler, so paused and endTime
         * change together. The first tick is posted at once, and endTime uses elapsedRealtime,
         * which is not affected by wall-clock changes.
         */
        public synchronized final CountDownHandler start() {
            paused = false;
            endTime = SystemClock.elapsedRealtime() + totalDuration;
            sendMessage(obtainMessage(1));
            return this;
        }

        public synchronized final CountDownHandler pause() {
            paused = true;
            removeMessages(1);
            return this;
        }

        @Override
        public synchronized void handleMessage(Message msg) {
            if (paused) {
                return;
            }
            // Time left is worked out again from endTime on every tick rather than counted down,
            // so late ticks don't add up into drift.
            final long millisLeft = endTime - SystemClock.elapsedRealtime();
            if (millisLeft <= 0) {
                onFinished();
                finished = true;
            } else {
                long startTime = SystemClock.elapsedRealtime();
                updateView(millisLeft);
                //calculate delay
                long cost = SystemClock.elapsedRealtime() - startTime;
                // The time spent in updateView is subtracted from the next delay, so ticks stay on
                // one-second steps.
                long delay;
                if (millisLeft < tickInterval) {
                    // In the last second, the next tick is aimed at endTime itself, clamped to 0
                    // if updateView ran past it.
                    delay = millisLeft - cost;
                    if (delay < 0) {
                        delay = 0;
                    }
                } else {
                    delay = tickInterval - cost;
                    // If updateView took longer than a tick, whole intervals are added so missed
                    // ticks are skipped: a cost of 2300 gives -1300, then -300, then 700.
                    while (delay < 0) {
                        delay += tickInterval;
                    }
                }
                sendMessageDelayed(obtainMessage(1), delay);
            }
        }

        public void updateView(long millisLeft) {
            ReaderCountDownView view = viewRef.get();
            if (view == null) {
                return;
            }
            // Integer division truncates; for example, 1500 ms left shows 1.
            view.showCount((int) (millisLeft / tickInterval));
        }

        public void onFinished() {
            ReaderCountDownView view = viewRef.get();
            if (view == null) {
                return;
            }
            view.showCount(0);
        }
    }

}
