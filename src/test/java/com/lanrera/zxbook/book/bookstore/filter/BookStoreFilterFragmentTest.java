/*
 * Opens the filter page from the store tab and builds it from the intent that the filter icon
 * started. Results are read from the adapter wrapped by HeaderFooterAdapter, not from views, so
 * books that are not laid out are counted too. The same adapter reference is read after each
 * condition click and settle, so the checks depend on the page updating that adapter in place.
 * Conditions are found by their visible text, anywhere in the page.
 */
package com.lanrera.zxbook.book.bookstore.filter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanrera.miaogeng.R;
import com.lanrera.zxbook.AppTestSupport;
import com.lanrera.zxbook.MainActivity;
import com.lanrera.zxbook.book.common.BookListVerticalBean;
import com.lanrera.zxbook.book.common.CommonTitleFragmentActivity;
import com.lanrera.zxbook.book.search.BookListFooterView;
import com.lanrera.zxbook.common.arch.ArchAdapter;
import com.lanrera.zxbook.common.arch.HeaderFooterAdapter;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The store's filter icon opens the filter page; picking another condition shows the books that meet it, or says there are none. */
@RunWith(RobolectricTestRunner.class)
public class BookStoreFilterFragmentTest {
    @ClassRule
    public static final AppTestSupport APP = new AppTestSupport();

    @Test
    public void changingAConditionChangesTheResults() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.bottomNavigaBar).findViewById(3).performClick(); // the store tab
        AppTestSupport.settle(500);
        shadowOf(main).clearNextStartedActivities(); // such as the first-run guide
        main.findViewById(R.id.iv_filter).performClick();
        Activity filter = Robolectric.buildActivity(CommonTitleFragmentActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        AppTestSupport.settle(2000);
        View root = filter.getWindow().getDecorView();
        RecyclerView list = (RecyclerView) filter.findViewById(R.id.recycler_view);
        // The wrapped adapter holds no header or footer rows, so books sees only content items.
        ArchAdapter results = ((HeaderFooterAdapter) list.getAdapter()).getWrappedAdapter();
        // Six books with the page's initial conditions.
        assertEquals(6, books(results).size());

        // get(0) takes the first match in depth-first order, and throws if no option shows that
        // text.
        find(root, R.id.tv_filter_option_name, "完结", new ArrayList<TextView>()).get(0).performClick();
        AppTestSupport.settle(2000);
        // List equality also checks the order of the results.
        assertEquals(Arrays.asList("南山小院", "长街灯火", "九重天外"), books(results));

        find(root, R.id.tv_filter_option_name, "历史", new ArrayList<TextView>()).get(0).performClick();
        AppTestSupport.settle(2000);
        assertEquals(0, books(results).size()); // no finished history book: the footer says so
        // Positions here count the wrapper's own rows as well, so with no books the footer sits at
        // position 2.
        assertEquals(4, ((BookListFooterView) list.findViewHolderForAdapterPosition(2).itemView).getState());
    }

    private static List<TextView> find(View view, int id, String text, List<TextView> found) {
        // The cast happens only after the id matches. contentEquals compares the characters alone,
        // so styled text still matches.
        if (view.getId() == id && text.contentEquals(((TextView) view).getText())) {
            found.add((TextView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), id, text, found);
            }
        }
        return found;
    }

    /**
     * Keeps adapter order and skips items that are not book entries.
     */
    private static List<String> books(ArchAdapter adapter) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItem(i) instanceof BookListVerticalBean.BookVerticalItem) {
                names.add(((BookListVerticalBean.BookVerticalItem) adapter.getItem(i)).name);
            }
        }
        return names;
    }
}
