/*
 * Opens a finished book at its last chapter in the reader, turns pages until the reader starts
 * another activity, and checks that the started activity is the end page. Robolectric's shadow
 * records started activities instead of launching them, so the end page is built by hand from the
 * recorded intent and then checked for its main message and a non-empty recommendation list.
 */
package com.lanrera.zxbook.reader.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.lanrera.miaogeng.R;
import com.lanrera.zxbook.AppTestSupport;
import com.lanrera.zxbook.reader.ReaderActivity;
import com.lanrera.zxbook.reader.ReaderActivityTest;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Turning past the last page of a book opens its end page with books to read next. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReadEndActivityTest {

    @ClassRule
    public static final AppTestSupport APP = new AppTestSupport();

    @Test
    public void turningPastTheLastPageOpensTheEndPage() {
        // book 2001 (finished), opened at its last chapter
        ReaderActivity reader = ReaderActivityTest.open(2001L, 200103L).get();
        // next stays null until a tap makes the reader start something; the loop stops at the
        // first start or after 10 taps, so a last chapter needing more than ten turns fails at
        // assertNotNull.
        Intent next = null;
        for (int i = 0; i < 10 && next == null; i++) {
            // Each pass taps the reader view at 0.9f, the same spot every time, and then polls the
            // shadow once for a newly started activity.
            ReaderActivityTest.tap(reader.findViewById(R.id.readerView), 0.9f);
            next = shadowOf(reader).getNextStartedActivity();
        }
        assertNotNull(next);
        assertEquals(ReadEndActivity.class.getName(), next.getComponent().getClassName());

        // setup() runs create, start and resume on the captured intent; the list is only counted
        // after the wait, once its items have had time to arrive.
        ReadEndActivity end = Robolectric.buildActivity(ReadEndActivity.class, next).setup().get();
        AppTestSupport.settle(2000);
        assertEquals("这本书已经读完啦", ((TextView) end.findViewById(R.id.tv_main_info)).getText().toString());
        RecyclerView mayLike = end.findViewById(R.id.listview_recommend);
        assertTrue(mayLike.getAdapter().getItemCount() > 0);
    }
}
