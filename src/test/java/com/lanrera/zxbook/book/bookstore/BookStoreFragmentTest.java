/*
 * Two flows run against the server started by AppTestSupport. The first switches MainActivity to
 * the store tab, picks a side title, clicks a category cell, then builds the activity that the
 * click started from the captured intent, and checks that activity's title and book names. The
 * second routes a category URI through UriRouter from a plain activity, then builds MainActivity
 * from the intent the router started. bookNames gathers the texts of tv_book_name views from any
 * view tree.
 */
package com.lanrera.zxbook.book.bookstore;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanrera.miaogeng.R;
import com.lanrera.zxbook.AppTestSupport;
import com.lanrera.zxbook.MainActivity;
import com.lanrera.zxbook.book.common.CommonTitleFragmentActivity;
import com.lanrera.zxbook.common.router.UriRouter;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The store's category page: a side title shows its categories, a category opens the books filtered by it, and a
 * category link shows the categories of its channel.
 */
@RunWith(RobolectricTestRunner.class)
public class BookStoreFragmentTest {
    @ClassRule
    public static final AppTestSupport APP = new AppTestSupport();

    @Test
    public void categoryOpensItsFilteredList() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.bottomNavigaBar).findViewById(3).performClick(); // the store tab
        AppTestSupport.settle(2000);

        RecyclerView titles = (RecyclerView) main.findViewById(R.id.rv_category_names);
        // findViewHolderForAdapterPosition returns null for positions that are not laid out, so
        // this click and the cell reads below rely on the wait before them.
        titles.findViewHolderForAdapterPosition(1).itemView.performClick(); // 都市
        AppTestSupport.settle(500);
        RecyclerView grid = (RecyclerView) main.findViewById(R.id.fl_list_container).findViewById(R.id.recycler_view);
        View first = grid.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("都市生活", ((TextView) first.findViewById(R.id.tv_category_title)).getText().toString());
        // Clearing first makes the next read return the intent started by this click, not one
        // queued earlier.
        shadowOf(main).clearNextStartedActivities(); // such as the first-run guide
        first.performClick();

        Intent filter = shadowOf(main).getNextStartedActivity();
        // Robolectric does not launch started activities itself, so the test builds the one the
        // click asked for.
        Activity list = Robolectric.buildActivity(CommonTitleFragmentActivity.class, filter).setup().get();
        AppTestSupport.settle(2000);
        assertEquals("都市生活", ((TextView) list.findViewById(R.id.tv_common_title)).getText().toString());
        // The exact list also checks that no other book name appears anywhere on the screen.
        assertEquals(Arrays.asList("长街灯火"), bookNames(list.getWindow().getDecorView(), new ArrayList<>()));
    }

    @Test
    public void categoryLinkShowsItsChannel() {
        // The plain activity serves only as the Context for UriRouter and as the place where the
        // started intent is captured.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        UriRouter.handleUri(screen, Uri.parse("lanrera://com.lanrera.miaogeng/category?channel=girl"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        AppTestSupport.settle(2000);
        RecyclerView grid = (RecyclerView) main.findViewById(R.id.fl_list_container).findViewById(R.id.recycler_view);
        // The channel given in the URI decides which category is expected in this cell.
        View first = grid.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("宫闱宅斗", ((TextView) first.findViewById(R.id.tv_category_title)).getText().toString());
    }

    /**
     * Depth first, in child order. A view with the id is cast to TextView and its children are not
     * searched. The same list is filled and returned, so callers pass in an empty one.
     */
    static List<String> bookNames(View view, List<String> names) {
        if (view.getId() == R.id.tv_book_name) {
            names.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                bookNames(((ViewGroup) view).getChildAt(i), names);
            }
        }
        return names;
    }
}
