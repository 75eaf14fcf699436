package com.lanrera.zxbook.common.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.lanrera.zxbook.AppTestSupport;
import com.lanrera.zxbook.common.push.impl.GtPushIntentService;
import com.lanrera.zxbook.common.router.RouterActivity;
import com.lanrera.zxbook.reader.ReaderActivity;
import com.lanrera.zxbook.user.shelf.BookShelfManager;
import com.lanrera.zxbook.user.shelf.BookShelfRecord;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A chapter-update push (type 0) notifies only for a book on the user's shelf, and a tap on
 * the notification opens the reader on that book.
 */
@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest {

    @ClassRule
    public static final AppTestSupport APP = new AppTestSupport();

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    @Test
    public void chapterUpdateNotifiesForShelvedBooksOnly() {
        AppTestSupport.settle(1500); // the app registers with the push services off the main thread
        // Only book 1001 is shelved; settle gives the shelf write time to finish before the
        // pushes.
        BookShelfManager.getInstance().addRecord(1001, "", BookShelfRecord.BOOK_TYPE_ONLINE, "青崖剑录", "林听风", "");
        AppTestSupport.settle(1500);

        // 1002 is not on the shelf, so its update must post nothing.
        push(1002);
        assertEquals(0, shadowOf(nm).size());

        push(1001);
        assertEquals(1, shadowOf(nm).size());
        // The notification is posted under the book id. Its PendingIntent's saved intent is what a
        // tap would send.
        Intent tap = shadowOf(shadowOf(nm).getNotification(1001).contentIntent).getSavedIntent();
        // The tap goes to RouterActivity, which then starts the reader on the book.
        assertEquals(RouterActivity.class.getName(), app.getPackageManager().resolveActivity(tap, 0).activityInfo.name);
        Intent reader = shadowOf(Robolectric.buildActivity(RouterActivity.class, tap).setup().get()).getNextStartedActivity();
        assertEquals(ReaderActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals(1001L, reader.getLongExtra("bookId", -1));

        // on Meizu devices the same update comes through Meizu's push
        nm.cancelAll();
        com.meizu.cloud.pushsdk.PushManager.deliver(app, update(1001));
        AppTestSupport.settle(1500);
        assertEquals(1, shadowOf(nm).size());
    }

    private static String update(long bookId) {
        return "{\"type\":0,\"value\":[{\"bookId\":" + bookId
                + ",\"chapterIdx\":9999,\"title\":\"新章节\",\"content\":\"第9999章 更新了\"}]}";
    }

    /** Getui's push service delivers a new chapter of the book; runs the intent services it starts. */
    private void push(long bookId) {
        // False would mean the Getui side did not take the message at all.
        assertTrue(com.igexin.sdk.PushManager.deliver(app, update(bookId)));
        Intent intent;
        // Robolectric only records started services, so the queue is drained and
        // GtPushIntentService is run by hand; other services are dropped.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (GtPushIntentService.class.getName().equals(intent.getComponent().getClassName())) {
                // create() then handleIntent() runs the service's work on this thread.
                Robolectric.buildIntentService(GtPushIntentService.class, intent).create().handleIntent();
            }
        }
        AppTestSupport.settle(1500);
    }
}
