/*
 * Starts MainActivity, checks c_2.CALLS for the shelf page event, pauses the screen, and checks
 * the order of the four session entries.
 */
package com.lanrera.zxbook.book.shelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.f.a.c_2;
import com.lanrera.zxbook.AppTestSupport;
import com.lanrera.zxbook.MainActivity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The shelf's page event, and the screen's resume, page start, page end and pause, go through StatsUtils and
 * UmengStatsListener to Umeng (its stand-in records the calls).
 */
@RunWith(RobolectricTestRunner.class)
public class BookShelfStatsTest {

    @ClassRule
    public static final AppTestSupport APP = new AppTestSupport();

    @Test
    public void shelfPageEventAndScreenSessionReachUmeng() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        AppTestSupport.settle(1000);
        // The entry must read exactly "event page_exposed {page_name=book_shelf}"; the whole list
        // is the failure message.
        assertTrue(c_2.CALLS.toString(), c_2.CALLS.contains("event page_exposed {page_name=book_shelf}"));
        main.pause();
        // Copying and calling retainAll keeps only the four session entries in recorded order. The
        // equality then checks order: page start before resume, page end before pause. A repeated
        // entry would also fail it.
        List<String> session = new ArrayList<>(c_2.CALLS);
        session.retainAll(Arrays.asList("resume", "pause", "pageStart MainActivity", "pageEnd MainActivity"));
        assertEquals(Arrays.asList("pageStart MainActivity", "resume", "pageEnd MainActivity", "pause"), session);
    }
}
