/*
 * Checks the fragment's adapter wiring alone, without a server or network. The fragment is hosted
 * in a bare FragmentActivity and given three items directly. The list is measured and laid out by
 * hand so that holders exist at once, and then their types are checked by position.
 */
package com.lanrera.zxbook.book.bookstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lanrera.miaogeng.R;
import com.lanrera.zxbook.book.bookstore.category.CategoryItemBean;
import com.lanrera.zxbook.book.bookstore.category.CategoryItemViewHolder;
import com.lanrera.zxbook.book.common.DividerViewHolder;
import com.lanrera.zxbook.book.common.ThinDividerBean;
import com.lanrera.zxbook.common.arch.ArchItem;
import com.lanrera.zxbook.common.arch.BaseFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** The category list shows the items it is given, each in the layout and holder registered for its class. */
@RunWith(RobolectricTestRunner.class)
public class CategoryListFragmentTest {

    @Test
    public void showsGivenItemsThroughTheRegisteredHolders() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CategoryListFragment fragment = BaseFragment.newInstance(null, CategoryListFragment.class);
        // commitNow attaches the fragment and creates its view synchronously, so getRecyclerView
        // has a list before setItems.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        List<ArchItem> items = Arrays.<ArchItem>asList(new ThinDividerBean(), category("Fantasy"), category("History"));
        fragment.setItems(items);
        RecyclerView list = fragment.getRecyclerView();
        // A manual measure and layout creates the children without running the looper. The height
        // must hold all three rows for the child count below to be 3.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);

        // One child per given item: the list adds no rows of its own.
        assertEquals(3, list.getChildCount());
        assertTrue(list.findViewHolderForAdapterPosition(0) instanceof DividerViewHolder);
        // Position 2 is the second category, since position 0 holds the divider.
        RecyclerView.ViewHolder second = list.findViewHolderForAdapterPosition(2);
        assertTrue(second instanceof CategoryItemViewHolder);
        assertEquals("History", ((TextView) second.itemView.findViewById(R.id.tv_category_title)).getText().toString());
    }

    /**
     * Only the name is set; the other fields keep their defaults.
     */
    private static CategoryItemBean category(String name) {
        CategoryItemBean bean = new CategoryItemBean();
        bean.name = name;
        return bean;
    }
}
