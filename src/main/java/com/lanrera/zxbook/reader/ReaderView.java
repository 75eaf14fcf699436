/*
 * Custom view that draws reader pages and turns them. A PageAnimation chosen from the configured
 * AnimationMode paints pages from a PageBitmapCache, and touch, fling and volume-key input becomes
 * that animation's down, move, up and fling calls. As PageCallback, the view is the animation's
 * link back to the reader: page availability, book-boundary checks, bitmap rendering and turn
 * completion are all delegated to the ReaderPresenter. That presenter, set through setReader, must
 * be in place before any input or callback reaches the view.
 */
package com.lanrera.zxbook.reader;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import com.lanrera.zxbook.reader.animation.BitmapCache;
import com.lanrera.zxbook.reader.animation.CurlPageAnimation;
import com.lanrera.zxbook.reader.animation.CoverPageAnimation;
import com.lanrera.zxbook.reader.animation.PageAnimation;
import com.lanrera.zxbook.reader.animation.PageBitmapCache;
import com.lanrera.zxbook.reader.animation.PageCallback;
import com.lanrera.zxbook.reader.animation.SlidePageAnimation;
import com.lanrera.zxbook.reader.cover.PagePosition;
import com.lanrera.zxbook.reader.settings2.AnimationMode;
import com.lanrera.zxbook.reader.settings2.ReaderConfig;

/**
 * 阅读器视图
 */
public class ReaderView extends View implements PageCallback {

    private ReaderPresenter presenter;

    private PageAnimation pageAnimation;

    private BitmapCache pageCache;

    /**
     * Where the current gesture started; every move and fling call receives it as the anchor.
     */
    private PointF downPoint = new PointF();

    /**
     * The most recent touch point, used for per-event deltas and passed on as the current finger
     * position.
     */
    private PointF lastPoint = new PointF();

    private AnimationMode animationType;

    /**
     * True from ACTION_DOWN until the finger moves past the touch slop, so at ACTION_UP it means
     * the gesture was a tap.
     */
    private boolean dragging;

    private VelocityTracker velocityTracker;

    private int maxFlingVelocity;

    /**
     * Squared so the slop test compares squared distances without a square root; for example, a
     * slop of 24 gives 576.
     */
    private int touchSlopSquared;

    private RectF centerArea = new RectF();

    public ReaderView(Context context) {
        super(context);
        initView(context);
    }

    public ReaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // Focus in touch mode lets the view receive the volume-key events handled in onKeyDown and
        // onKeyUp.
        setFocusableInTouchMode(true);
        setDrawingCacheEnabled(false);
        final int touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        touchSlopSquared = touchSlop * touchSlop;
        maxFlingVelocity = ViewConfiguration.get(context).getScaledMaximumFlingVelocity();
        // The cache calls back into this view, through onBitmapReady, to render the bitmaps it
        // needs.
        pageCache = new PageBitmapCache(this);
    }

    public void setReader(ReaderPresenter reader) {
        presenter = reader;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The middle third across and the top three quarters down; on 1080 x 1920 that is x 360 to
        // 720 and y 0 to 1440.
        centerArea.set(getWidth() / 3, 0, getWidth() * 2 / 3, getHeight() * 3 / 4);
        // Sizes are refreshed on every draw, so the cache, the shared config and the animation
        // follow the view's actual size.
        pageCache.setSize(getWidth(), getHeight());
        ReaderConfig.getInstance().setScreenWidth(getWidth());
        ReaderConfig.getInstance().setScreenHeight(getHeight());
        getReaderAnimation().setSize(getWidth(), getHeight());
        getReaderAnimation().drawPage(canvas);
    }

    /**
     * The animation is rebuilt only when the configured mode changes. NONE maps to the slide
     * animation, SLIDE and SHIFT to the cover animation.
     */
    private PageAnimation getReaderAnimation() {
        AnimationMode mode = ReaderConfig.getInstance().getAnimationMode();
        if (pageAnimation == null || animationType != mode) {
            animationType = mode;
            switch (animationType) {
                case NONE:
                    pageAnimation = new SlidePageAnimation(this);
                    break;
                case SHIFT:
                case SLIDE:
                    pageAnimation = new CoverPageAnimation(this);
                    break;
                case SIMULATION:
                    pageAnimation = new CurlPageAnimation(this);
                    break;
            }
        }
        return pageAnimation;
    }

    public void clearCache() {
        pageCache.clear();
    }

    public void invalidateView() {
        postInvalidate();
    }

    @Override
    public void computeScroll() {
        getReaderAnimation().computeScroll();
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        if (velocityTracker == null) {
            // One tracker is obtained per gesture and recycled at ACTION_UP or ACTION_CANCEL.
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        int action = event.getAction();
        float x = event.getX();
        float y = event.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downPoint.set(x, y);
                lastPoint.set(downPoint);
                dragging = true;
                getReaderAnimation().onTouchDown(downPoint);
                break;
            case MotionEvent.ACTION_MOVE:
                // These deltas are measured from the previous event and are used to drop moves
                // under one pixel once a drag is under way.
                float dx = lastPoint.x - x;
                float dy = lastPoint.y - y;
                lastPoint.set(x, y);
                if (dragging) {
                    int dx1 = (int) (x - downPoint.x);
                    int dy1 = (int) (y - downPoint.y);
                    // The first move past the slop starts the drag in the animation and ends tap
                    // handling for this gesture.
                    if (dx1 * dx1 + dy1 * dy1 > touchSlopSquared) {
                        getReaderAnimation().onTouchMove(downPoint, lastPoint);
                        dragging = false;
                    }
                } else if (Math.abs(dx) >= 1 || Math.abs(dy) >= 1) {
                    getReaderAnimation().onTouchMove(downPoint, lastPoint);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Every finished gesture, tap or drag, asks the presenter for the wake lock.
                presenter.acquireWakeLock();
                lastPoint.set(x, y);
                if (dragging) {
                    // For a tap, the presenter's centre test goes first, then the local
                    // centerArea, and only then is the tap passed on as a page-turning touch-up.
                    if (presenter.isCenterTap(x, y, getWidth(), getHeight())) {
                        presenter.reloadCurrentPage();
                    } else if (centerArea.contains(x, y)) {
                        presenter.dismissMenu();
                    } else {
                        getReaderAnimation().onTouchUp(lastPoint);
                    }
                } else {
                    // Velocity is in pixels per second (units of 1000 ms), capped at the system's
                    // maximum fling velocity.
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    float xVelocity = velocityTracker.getXVelocity();
                    float yVelocity = velocityTracker.getYVelocity();
                    getReaderAnimation().onFling(downPoint, lastPoint, xVelocity, yVelocity);
                }
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
        }
        // Returning true claims the whole gesture, so the later MOVE and UP events arrive here.
        return true;
    }

    @Override
    public boolean isPageAvailable(PagePosition position) {
        return presenter.tryTurnPage(position);
    }

    @Override
    public void prepareTurn(PagePosition position) {
        // Runs before a turn: at the start of the book it shows tips, at the end it opens the
        // read-end screen, and otherwise it does nothing.
        if (presenter.isAtStartOfBook(position)) {
            presenter.showFirstPageTips();
        } else if (presenter.isAtEndOfBook(position)) {
            presenter.openReadEnd();
        }
    }

    @Override
    public void onTurnFinished(boolean forward) {
        // The cache is shifted before the presenter is told, so the cached bitmaps already match
        // the new current page.
        pageCache.shift(forward);
        // The direction picks the page position passed on: true gives NEXT.
        presenter.onScrollingFinished(forward ? PagePosition.NEXT : PagePosition.PREVIOUS);
    }

    @Override
    public void commitTurn(PagePosition position) {
    }

    @Override
    public Bitmap getPageBitmap(PagePosition position) {
        return pageCache.getBitmap(position);
    }

    @Override
    public void onBitmapReady(Bitmap bitmap, PagePosition position) {
        // Wrapping the bitmap in a Canvas makes the presenter draw straight into the cached
        // bitmap.
        presenter.drawPage(new Canvas(bitmap), position);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (!ReaderConfig.getInstance().isVolumeTurnPage()) {
            // With volume turning off, returning false leaves the keys to normal system handling.
            return false;
        }
        if (KeyEvent.KEYCODE_VOLUME_UP == keyCode) {
            turnToPrevious();
            recordPageTurn(PagePosition.PREVIOUS, "turn_page_by_volume_key");
            return true;
        } else if (KeyEvent.KEYCODE_VOLUME_DOWN == keyCode) {
            turnToNext();
            recordPageTurn(PagePosition.NEXT, "turn_page_by_volume_key");
            return true;
        }
        return false;
    }

    /**
     * 翻到上一页
     */
    public void turnToPrevious() {
        PointF point = new PointF();
        // A tap at the top-left corner, sent as down then up at the same point, is handed to the
        // animation like a user tap.
        point.set(1, 1);
        getReaderAnimation().onTouchDown(point);
        getReaderAnimation().onTouchUp(point);
    }
    /**
     * 翻到下一页
     */
    public void turnToNext() {
        PointF point = new PointF();
        // The same synthetic tap, one pixel inside the bottom-right corner.
        point.set(getWidth() - 1, getHeight() - 1);
        getReaderAnimation().onTouchDown(point);
        getReaderAnimation().onTouchUp(point);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Volume-key releases are claimed under the same rule as the presses in onKeyDown.
        return ReaderConfig.getInstance().isVolumeTurnPage()
                && (KeyEvent.KEYCODE_VOLUME_UP == keyCode || KeyEvent.KEYCODE_VOLUME_DOWN == keyCode);
    }

    @Override
    public void recordPageTurn(PagePosition position, String method) {
        presenter.reportPageTurn(position, method);
    }

    @Override
    public boolean isEdgePage(PagePosition position) {
        // No page is ever reported as an edge page.
        return false;
    }
}
