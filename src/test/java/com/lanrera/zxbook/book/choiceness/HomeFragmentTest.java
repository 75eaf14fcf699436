/*
 * Drives MainActivity to the home tab, then reads the adapter of the first child page of the home
 * fragment. It checks that each expected card type appears among the adapter's items and notes
 * where the first vertical book item is. It then forces a layout so that book's holder exists,
 * clicks it, and compares the started intent with the reader screen and the item's id.
 */
package com.lanrera.zxbook.book.choiceness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lanrera.miaogeng.R;
import com.lanrera.zxbook.AppTestSupport;
import com.lanrera.zxbook.MainActivity;
import com.lanrera.zxbook.book.common.BookListGroupBean;
import com.lanrera.zxbook.book.common.BookListItemHolder;
import com.lanrera.zxbook.book.common.BookListVerticalBean;
import com.lanrera.zxbook.book.common.ChannelTabBean;
import com.lanrera.zxbook.common.arch.ArchAdapter;
import com.lanrera.zxbook.reader.ReaderActivity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.HashSet;
import java.util.Set;

/** Tab 1 of MainActivity shows the cards of the server's home page, and a book card opens the reader. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    @ClassRule
    public static final AppTestSupport APP = new AppTestSupport();

    @Test
    public void homeTabShowsTheServerCardsAndABookOpensTheReader() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The view with id 1 inside the bottom bar is the home tab; the click must come before
        // settle so the home fragment loads its cards.
        activity.findViewById(R.id.bottomNavigaBar).findViewById(1).performClick();
        AppTestSupport.settle(3000);

        // The home fragment is looked up by its simple class name as tag; the ChoicenessFragment
        // is taken as its first child fragment.
        Fragment home = activity.getSupportFragmentManager().findFragmentByTag(HomeFragment.class.getSimpleName());
        ChoicenessFragment page = (ChoicenessFragment) home.getChildFragmentManager().getFragments().get(0);
        ArchAdapter adapter = page.getAdapter();
        // A set of classes lets each card type be asserted whatever its order or repeat count.
        // firstBook stays -1 until the first BookVerticalItem is seen.
        Set<Class<?>> cards = new HashSet<>();
        int firstBook = -1;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            cards.add(adapter.getItem(i).getClass());
            if (firstBook < 0 && adapter.getItem(i) instanceof BookListVerticalBean.BookVerticalItem) {
                firstBook = i;
            }
        }
        assertTrue(cards.contains(BannerData.class));
        assertTrue(cards.contains(ChannelTabBean.class));
        assertTrue(cards.contains(BookListGroupBean.class));
        assertTrue(cards.contains(ChoicenessPlaceholderItem.class));
        // Greater than zero proves a book item exists and that some other card comes before it.
        assertTrue(firstBook > 0);

        RecyclerView list = page.getRecyclerView();
        list.scrollToPosition(firstBook);
        // An exact 1080×1920 measure and layout make the RecyclerView bind the scrolled-to
        // position. Without it, findViewHolderForAdapterPosition can return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        BookListItemHolder book = (BookListItemHolder) list.findViewHolderForAdapterPosition(firstBook);

        ShadowActivity screen = shadowOf(activity);
        // The empty loop drains every activity started so far, so the next getNextStartedActivity
        // returns only what the book click starts.
        while (screen.getNextStartedActivity() != null) {
            // drop what the start opened
        }
        book.itemView.performClick();
        Intent reader = screen.getNextStartedActivity();
        assertEquals(ReaderActivity.class.getName(), reader.getComponent().getClassName());
        // The default of -1 makes a missing bookId extra fail against the item's id.
        assertEquals(((BookListVerticalBean.BookVerticalItem) adapter.getItem(firstBook)).id, reader.getLongExtra("bookId", -1));
    }
}
