/*
 * Opens the detail screen for one book and checks its name and the ad exposure entry in c_2.CALLS.
 * It taps the add-to-shelf button, then opens a second detail screen for the same book. That
 * second screen must show the in-shelf label and a non-clickable button, so the shelf state must
 * have been stored, not just held by the first screen.
 */
package com.lanrera.zxbook.book.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.f.a.c_2;
import com.lanrera.miaogeng.R;
import com.lanrera.zxbook.AppTestSupport;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The detail screen shows its book and its ad (whose show is reported with the slot's id and channel) and adds the
 * book to the shelf; opened again, it shows the book as in the shelf.
 */
@RunWith(RobolectricTestRunner.class)
public class BookDetailActivityTest {

    @ClassRule
    public static final AppTestSupport APP = new AppTestSupport();

    @Test
    public void addsItsBookToTheShelf() {
        // Book 1002 is the id the server answers with the expected name.
        BookDetailActivity detail = open(1002);
        assertEquals("长街灯火", ((TextView) detail.findViewById(R.id.tv_name)).getText().toString());
        TextView addShelf = detail.findViewById(R.id.tv_add_shelf);
        assertEquals("加入书架", addShelf.getText().toString());
        // The entry must start with "event ad_exposed " and contain both the channel and the slot
        // id. The whole list is the failure message, so a miss shows every recorded entry.
        assertTrue(c_2.CALLS.toString(), c_2.CALLS.stream().anyMatch(call -> call.startsWith("event ad_exposed ")
                && call.contains("ad_channel=ad_channel_tt, ad_slot_id=900000003")));

        addShelf.performClick();
        AppTestSupport.settle(1000);

        // A fresh activity reads the shelf state anew, which proves the add outlived the first
        // screen.
        TextView again = open(1002).findViewById(R.id.tv_add_shelf);
        assertEquals("已在书架", again.getText().toString());
        assertFalse(again.isClickable());
    }

    /**
     * Builds the detail screen for a book id passed as a long extra, then settles 2000 ms so the
     * detail is loaded before the caller reads views.
     */
    private static BookDetailActivity open(long bookId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookDetailActivity.class).putExtra("bookId", bookId);
        BookDetailActivity activity = Robolectric.buildActivity(BookDetailActivity.class, intent).setup().get();
        AppTestSupport.settle(2000);
        return activity;
    }
}
