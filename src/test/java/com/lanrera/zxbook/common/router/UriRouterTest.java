/*
 * Calls UriRouter.handleUri from a plain started Activity and reads the Intent that the router
 * started, through that Activity's shadow. Each assertion checks, for one link, the target class,
 * and in some cases the data or an extra. A null result means no activity was started.
 */
package com.lanrera.zxbook.common.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.lanrera.zxbook.MainActivity;
import com.lanrera.zxbook.book.common.CommonTitleFragmentActivity;
import com.lanrera.zxbook.campaign.sign.DailySignActivity;
import com.lanrera.zxbook.common.hybrid.WebSiteActivity;
import com.lanrera.zxbook.reader.ReaderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;

/** Each app link opens the screen that handles its path; a link to no screen opens nothing. */
@RunWith(RobolectricTestRunner.class)
public class UriRouterTest {

    // the router is called from the screen a link is on
    private final Activity screen = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * getNextStartedActivity removes the intent it returns, so each call sees only intents started
     * after the earlier ones were taken.
     */
    private Intent open(String link) {
        UriRouter.handleUri(screen, Uri.parse(link));
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void eachPathOpensItsScreen() {
        String base = "lanrera://com.lanrera.miaogeng";
        assertEquals(ReaderActivity.class.getName(), open(base + "/reader?bookId=3").getComponent().getClassName());
        // The web page address comes percent-encoded in the url parameter.
        assertEquals(WebSiteActivity.class.getName(), open(base + "/website?url=http%3A%2F%2Fh5.example%2Fa.html&title=A").getComponent().getClassName());
        // A plain https link, outside the app scheme, also goes to the web page screen.
        assertEquals(WebSiteActivity.class.getName(), open("https://h5.example/b.html").getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), open(base + "/bookshelf").getComponent().getClassName());
        assertEquals(DailySignActivity.class.getName(), open(base + "/checkin").getComponent().getClassName());
        Intent filter = open(base + "/filter?category=1&title=F");
        assertEquals(CommonTitleFragmentActivity.class.getName(), filter.getComponent().getClassName());
        // The filter screen gets the link's path as its intent data.
        assertEquals("/filter", filter.getData().getPath());
        Intent ranking = open(base + "/ranking?channel=girl&id=7");
        assertEquals(MainActivity.class.getName(), ranking.getComponent().getClassName());
        // A girl-channel ranking link opens the main screen at position 2.
        assertEquals(2, ranking.getIntExtra("position", -1));
        assertNull(open(base + "/nowhere"));
        // A bookId that is not a number opens nothing.
        assertNull(open(base + "/reader?bookId=abc"));
    }
}
