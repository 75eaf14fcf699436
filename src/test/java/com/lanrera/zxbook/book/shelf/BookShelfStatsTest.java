package com.lanrera.zxbook.book.shelf;

import static org.junit.Assert.assertTrue;

import com.f.a.c_2;
import com.lanrera.zxbook.AppTestSupport;
import com.lanrera.zxbook.MainActivity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The shelf's page event goes through StatsUtils and UmengStatsListener to Umeng (its stand-in records the call). */
@RunWith(RobolectricTestRunner.class)
public class BookShelfStatsTest {

    @ClassRule
    public static final AppTestSupport APP = new AppTestSupport();

    @Test
    public void shelfPageEventReachesUmeng() {
        Robolectric.buildActivity(MainActivity.class).setup();
        AppTestSupport.settle(1000);
        assertTrue(c_2.CALLS.toString(), c_2.CALLS.contains("event page_exposed {page_name=book_shelf}"));
    }
}
