/*
 * Checks that the catalog screen lists the book's volumes and chapters and starts the reader for a
 * tapped chapter. Both tests launch the same catalog intent from catalogOf1001(). The second test
 * swaps the RxJava io scheduler for a TestScheduler and runs the queued work on a separate thread.
 * Because the result cannot reach the main thread until the test settles it, the order toggle can
 * be clicked while that result is still pending.
 */
package com.lanrera.zxbook.book.catalog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.lanrera.miaogeng.R;
import com.lanrera.zxbook.AppTestSupport;
import com.lanrera.zxbook.reader.ReaderActivity;
import com.lanrera.zxbook.reader.model.ReadPosition;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The catalog lists the book's volumes and chapters and opens the reader at the chapter tapped. */
@RunWith(RobolectricTestRunner.class)
public class CatalogActivityTest {

    @ClassRule
    public static final AppTestSupport APP = new AppTestSupport();

    @Test
    public void opensTheReaderAtTheTappedChapter() {
        CatalogActivity catalog = Robolectric.buildActivity(CatalogActivity.class, catalogOf1001()).setup().get();
        // Gives the catalog's loading time to finish before the rows are looked up, so the view
        // holders below exist.
        AppTestSupport.settle(2000);

        RecyclerView list = catalog.findViewById(R.id.recyclerView);
        // volume 1, chapters 1 and 2, volume 2, chapter 3 ...
        RecyclerView.ViewHolder volume = list.findViewHolderForAdapterPosition(3);
        // Adapter position 3 is the second volume's header row: the first volume's header and its
        // two chapters fill positions 0 to 2.
        assertEquals("第二卷 风起下山", ((TextView) volume.itemView.findViewById(R.id.tv_volume_name)).getText().toString());
        RecyclerView.ViewHolder third = list.findViewHolderForAdapterPosition(4);
        assertEquals("第三章 雨夜来客", ((TextView) third.itemView.findViewById(R.id.tv_chapter_name)).getText().toString());

        // The click on the chapter row's item view should start ReaderActivity, which is captured
        // as the next started activity.
        third.itemView.performClick();
        Intent reader = shadowOf(catalog).getNextStartedActivity();
        assertEquals(ReaderActivity.class.getName(), reader.getComponent().getClassName());
        // The book id is passed through from the catalog intent, and the ReadPosition carries the
        // tapped row's chapter id.
        assertEquals(1001L, reader.getLongExtra("bookId", 0));
        assertEquals(100103L, ((ReadPosition) reader.getSerializableExtra("position")).chapterId);
    }

    @Test
    public void orderToggledWhileLoadingShowsEachRowOnce() throws InterruptedException {
        // the catalog's background work waits here until the test lets it run
        TestScheduler io = new TestScheduler();
        // Every Schedulers.io() lookup now returns the TestScheduler, so the catalog's background
        // work is queued and does not run until triggerActions is called.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> io);
        try {
            CatalogActivity catalog = Robolectric.buildActivity(CatalogActivity.class, catalogOf1001()).setup().get();
            // Triggering on a separate thread runs the queued work off the main thread, and join
            // makes sure it has finished before the toggle is clicked.
            Thread worker = new Thread(io::triggerActions);
            worker.start();
            worker.join();
            // the lists are built; their result waits for the main thread while the order is toggled
            catalog.findViewById(R.id.iv_menu_text).performClick();
            AppTestSupport.settle(1000);

            RecyclerView list = catalog.findViewById(R.id.recyclerView);
            // Six rows means the pending result and the reordering did not add a second copy of
            // any volume or chapter.
            assertEquals(6, list.getAdapter().getItemCount());
            RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
            // The toggle reversed the order, so the second volume's header is now first.
            assertEquals("第二卷 风起下山", ((TextView) first.itemView.findViewById(R.id.tv_volume_name)).getText().toString());
        } finally {
            // RxJavaPlugins is global static state, so the io handler is cleared even when an
            // assertion fails, keeping other tests on the real scheduler.
            RxJavaPlugins.reset();
        }
    }

    /**
     * Carries the book id, book name and catalog theme extras that both tests launch the catalog
     * with.
     */
    private static Intent catalogOf1001() {
        return new Intent(RuntimeEnvironment.getApplication(), CatalogActivity.class)
                .putExtra("bookId", 1001L).putExtra("book_name", "青崖剑录").putExtra("catalogTheme", 0);
    }
}
