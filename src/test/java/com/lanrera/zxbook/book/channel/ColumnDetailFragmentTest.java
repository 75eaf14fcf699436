/*
 * Opens the column screen from a column deep link and checks that the server's data reached it.
 * The link is passed as the intent's data. AppTestSupport.settle runs before any view is read, so
 * the loaded title and rows are in place. Then the title view and the list of the
 * ColumnDetailFragment are checked.
 */
package com.lanrera.zxbook.book.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.lanrera.miaogeng.R;
import com.lanrera.zxbook.AppTestSupport;
import com.lanrera.zxbook.book.common.CommonTitleFragmentActivity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A column link opens the column's books, titled by the server's card. */
@RunWith(RobolectricTestRunner.class)
public class ColumnDetailFragmentTest {

    /**
     * The rule is static, so one AppTestSupport instance serves every test method in the class.
     */
    @ClassRule
    public static final AppTestSupport APP = new AppTestSupport();

    @Test
    public void columnLinkListsTheColumnsBooks() {
        // card 303 of the stand-in's home page: "全站热门"
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonTitleFragmentActivity.class)
                .setData(Uri.parse("lanrera://com.lanrera.miaogeng/columndetail?moduleId=303"));
        // setup() drives the activity through its whole start sequence, including resume, so the
        // fragment exists and its load has started before settle runs.
        CommonTitleFragmentActivity activity = Robolectric.buildActivity(CommonTitleFragmentActivity.class, intent).setup().get();
        AppTestSupport.settle(3000);

        assertEquals("全站热门", ((TextView) activity.findViewById(R.id.tv_common_title)).getText().toString());
        // The cast assumes channels_container holds the column fragment; any other fragment there
        // fails the test with a ClassCastException.
        ColumnDetailFragment column = (ColumnDetailFragment) activity.getSupportFragmentManager().findFragmentById(R.id.channels_container);
        RecyclerView list = column.getRecyclerView();
        // Only checks that at least one row is bound and that its book name is non-empty, so the
        // test does not depend on how many books the column has.
        assertTrue(list.getChildCount() > 0);
        assertTrue(((TextView) list.getChildAt(0).findViewById(R.id.tv_book_name)).getText().length() > 0);
    }
}
