/*
 * Walks one search session: typed text brings suggestions; a tapped suggestion followed by the
 * clear button leaves the list visible but empty. Then a search hides the suggestions and shows
 * matching books in SearchResultFragment. A search with no match shows the result's state layout,
 * whose first child starts MainActivity. The texts helper collects visible book names from a view
 * tree, so checks read what is shown rather than adapter data.
 */
package com.lanrera.zxbook.book.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lanrera.miaogeng.R;
import com.lanrera.zxbook.AppTestSupport;
import com.lanrera.zxbook.MainActivity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * A typed word brings suggestions, which the clear button clears after a tapped suggestion, and, searched, the books
 * that match it; a word nothing matches shows the empty view, which leads home.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @ClassRule
    public static final AppTestSupport APP = new AppTestSupport();

    @Test
    public void searchFindsMatchingBooksAndEmptyResultLeadsHome() {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        EditText input = activity.findViewById(R.id.search_input);

        // Setting the text triggers the suggestion lookup; the settle lets its answer arrive
        // before the list is read.
        input.setText("剑");
        AppTestSupport.settle(1500);
        RecyclerView suggestions = activity.findViewById(R.id.search_hot);
        assertTrue(texts(suggestions, R.id.tv_book_name).contains("青崖剑录"));

        // a tapped suggestion searches it; clearing the box then clears the suggestions too
        suggestions.getChildAt(texts(suggestions, R.id.tv_book_name).indexOf("青崖剑录")).performClick();
        AppTestSupport.settle(1000);
        activity.findViewById(R.id.iv_clear).performClick();
        AppTestSupport.settle(1500);
        assertEquals("", input.getText().toString());
        // After clearing, the list itself stays visible, but no visible row carries a book name.
        assertEquals(View.VISIBLE, suggestions.getVisibility());
        assertTrue(texts(suggestions, R.id.tv_book_name).isEmpty());

        input.setText("剑");
        AppTestSupport.settle(1500);
        activity.findViewById(R.id.btn_search).performClick();
        AppTestSupport.settle(2000);
        SearchResultFragment result = (SearchResultFragment) activity.getSupportFragmentManager().findFragmentById(R.id.search_result_container);
        // Running a search hides the suggestion list.
        assertEquals(View.GONE, activity.findViewById(R.id.search_hot).getVisibility());
        List<String> names = texts(result.getRecyclerView(), R.id.tv_book_name);
        // The exact match comes first, another matching title is included, and a title without the
        // word is absent.
        assertEquals("青崖剑录", names.get(0));
        assertTrue(names.contains("九重天外"));
        assertTrue(!names.contains("长街灯火"));

        // The search is clicked with no settle after setText, so it starts before the suggestion
        // lookup for this text returns.
        input.setText("没有这样的书");
        activity.findViewById(R.id.btn_search).performClick();
        AppTestSupport.settle(2000);
        // the suggestion lookup for the typed text comes back after the search and stays hidden
        assertEquals(View.GONE, activity.findViewById(R.id.search_hot).getVisibility());
        // The state layout being visible is the empty result; its first child is the view that
        // leads home.
        View state = result.getView().findViewById(R.id.state_layout);
        assertEquals(View.VISIBLE, state.getVisibility());
        ((ViewGroup) state).getChildAt(0).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Depth-first collection of the text of each shown TextView with the given id. The index used
     * above works only while each suggestion row adds exactly one shown name, in child order.
     */
    private static List<String> texts(View root, int id) {
        List<String> found = new ArrayList<>();
        if (root.getId() == id && root instanceof TextView && root.isShown()) {
            found.add(((TextView) root).getText().toString());
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(texts(((ViewGroup) root).getChildAt(i), id));
            }
        }
        return found;
    }
}
