package com.lanrera.zxbook.book.bookstore.rank;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lanrera.miaogeng.R;
import com.lanrera.zxbook.AppTestSupport;
import com.lanrera.zxbook.MainActivity;
import com.lanrera.zxbook.book.search.BookListFooterView;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** A ranking link opens the store's ranking page on that ranking, whose list pages on to its end. */
@RunWith(RobolectricTestRunner.class)
public class RankFragmentTest {
    @ClassRule
    public static final AppTestSupport APP = new AppTestSupport();

    @Test
    public void rankingPagesToItsEnd() {
        // The controller is kept so the later intent goes to the same activity instead of a new
        // one.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        main.findViewById(R.id.bottomNavigaBar).findViewById(3).performClick(); // the store tab
        AppTestSupport.settle(2000);
        shadowOf(main).clearNextStartedActivities(); // such as the first-run guide
        // The arguments pick the 女生 channel and ranking id 22, the one a /ranking link would open.
        MainActivity.startBookStore(main, "girl", "22"); // 女生 完结榜, as the router's /ranking link does
        // newIntent hands the started intent to the running MainActivity through onNewIntent.
        controller.newIntent(shadowOf(main).getNextStartedActivity());
        AppTestSupport.settle(2000);

        // Page 1 of the store's pager is the ranking page.
        assertEquals(1, ((ViewPager) main.findViewById(R.id.vp_book_store)).getCurrentItem());
        RecyclerView list = (RecyclerView) main.findViewById(R.id.fl_rank_content_container).findViewById(R.id.recycler_view);
        // The adapter's count includes the footer, so subtracting one leaves the books.
        assertEquals(2, list.getAdapter().getItemCount() - 1); // two finished girls' books and the footer
        assertEquals("南山小院", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_book_name)).getText().toString());

        // Bringing the footer into view triggers the request for the next page.
        list.scrollToPosition(2); // the footer asks for page 2, which is empty: the list ends
        AppTestSupport.settle(1500);
        // The count stays at 3 because page 2 added no rows.
        assertEquals(3, list.getAdapter().getItemCount());
        BookListFooterView footer = (BookListFooterView) list.findViewHolderForAdapterPosition(2).itemView;
        // State 3 is the footer's end-of-list state, with its first child shown.
        assertEquals(3, footer.getState());
        assertEquals(View.VISIBLE, footer.getChildAt(0).getVisibility());
    }
}
