package com.lanrera.zxbook.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.lanrera.miaogeng.R;
import com.lanrera.zxbook.AppTestSupport;
import com.lanrera.zxbook.common.config.ConfigManager;
import com.lanrera.zxbook.common.config.SwitchKey;
import com.lanrera.zxbook.common.push.RecentlyReadInfo;
import com.lanrera.zxbook.reader.record.ReadingRecord;
import com.lanrera.zxbook.reader.record.ReadingRecordManager;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * Reading a book: pages turn into the next chapter, the book goes on the shelf and reopens where the reader left
 * it, and the continue-reading notification follows the chapter read.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReaderActivityTest {

    @ClassRule
    public static final AppTestSupport APP = new AppTestSupport();

    @Test
    public void turnsIntoTheNextChapterReopensAtTheSavedPageAndNotifiesTheChapter() {
        // The switch is turned on so reading starts the continue-reading service checked at the
        // end.
        ConfigManager.getInstance().setSwitchOn(SwitchKey.SWITCH_QUICK_READ_NOTIFY, true);
        ActivityController<ReaderActivity> reader = open(1002L, -1L);
        ReaderActivity activity = reader.get();
        // The guide overlay is shown on this first open of the book.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_guide).getVisibility());
        // volume down turns the page: from the cover into chapter 1, then on until chapter 2 begins
        readUntil(activity, 100202L);
        // A tap near the right edge. Afterwards the saved record must be past the chapter's first
        // paragraph.
        tap(activity.findViewById(R.id.readerView), 0.9f);
        ReadingRecord saved = record();
        assertTrue(saved.paragraphIndex > 0);

        // Back opens a dialog, and its OK button finishes the reader.
        activity.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        assertTrue(activity.isFinishing());
        // The first reader is fully torn down, so the second open starts from the saved record
        // alone.
        reader.pause().stop().destroy();

        activity = open(1002L, -1L).get();
        ReadingRecord reopened = record();
        // All three position fields must match for the reopen to count as the same place.
        assertEquals(saved.chapterId, reopened.chapterId);
        assertEquals(saved.paragraphIndex, reopened.paragraphIndex);
        assertEquals(saved.elementIndex, reopened.elementIndex);

        readUntil(activity, 100203L);
        AppTestSupport.settle(1000);
        Intent notify = null;
        // Drains the started services and keeps the last one: the one for the latest chapter read.
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            notify = started;
        }
        assertEquals("第三章 灯火可亲", ((RecentlyReadInfo) notify.getSerializableExtra("read_info")).chapterName);
    }

    private static void readUntil(ReaderActivity activity, long chapterId) {
        // At most 10 presses. The assert below reports the chapter reached if it never got there.
        for (int i = 0; i < 10 && record().chapterId != chapterId; i++) {
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
            showFrames(activity.findViewById(R.id.readerView));
        }
        assertEquals(chapterId, record().chapterId);
    }

    /** Starts the reader as ReaderActivity.start does and lets the book and its chapter load. */
    public static ActivityController<ReaderActivity> open(long bookId, long chapterId) {
        // ReaderActivity.start needs an Activity to start from. The intent it built is read from
        // that caller's shadow.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ReaderActivity.start(caller, bookId, chapterId);
        ActivityController<ReaderActivity> reader = Robolectric.buildActivity(ReaderActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup();
        AppTestSupport.settle(2000);
        return reader;
    }

    /** Taps the page at the given share of its width, low on the page, and shows the turn. */
    public static void tap(View page, float x) {
        long now = SystemClock.uptimeMillis();
        // 90% of the height, low on the page.
        float y = page.getHeight() * 0.9f;
        page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, page.getWidth() * x, y, 0));
        // The up comes 50 ms after the down, so it reads as a tap.
        page.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, page.getWidth() * x, y, 0));
        showFrames(page);
    }

    /** Draws the view frame by frame for a second, as the screen would, so a page turn runs to its end. */
    public static void showFrames(View view) {
        // The view must already be laid out: createBitmap throws on a width or height of 0.
        Bitmap screen = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // 40 frames of 25 ms is 1 s. computeScroll advances any running scroll before each draw.
        for (int i = 0; i < 40; i++) {
            view.computeScroll();
            view.draw(new Canvas(screen));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
        }
        AppTestSupport.settle(1000);
    }

    /** The saved reading record of book 1002 (the database is read off the main thread). */
    private static ReadingRecord record() {
        // blockingGet waits on the io thread, so the record is read off the main thread and
        // returned here.
        return Single.fromCallable(() -> ReadingRecordManager.getInstance().loadRecord(-1, 1002L, ""))
                .subscribeOn(Schedulers.io()).blockingGet();
    }
}
