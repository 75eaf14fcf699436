/*
 * Makes WeChat look installed, opens the detail screen of book 1002 against the server from
 * AppTestSupport, and taps the share icon. The test builds ShareActivity from the intent that tap
 * started and taps the chat target. It then rebuilds the request sent to WeChat from that intent's
 * extras and checks the title and link. Finally it runs WeChat's entry activity and then the app's
 * own wxapi entry activity to carry the answer back, and expects the success toast and a finishing
 * share screen.
 */
package com.lanrera.zxbook.common.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.lanrera.miaogeng.R;
import com.lanrera.zxbook.AppTestSupport;
import com.lanrera.zxbook.book.detail.BookDetailActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.plugin.base.stub.WXEntryActivity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The detail screen's share icon shares the book's title and link to a WeChat chat; WeChat's answer closes the share screen. */
@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    @ClassRule
    public static final AppTestSupport APP = new AppTestSupport();

    @Test
    public void sharesTheBookToWechat() {
        Application app = RuntimeEnvironment.getApplication();
        // Registers WeChat's package with the package manager.
        shadowOf(app.getPackageManager()).installPackage(WXEntryActivity.packageInfo());
        BookDetailActivity detail = Robolectric.buildActivity(BookDetailActivity.class,
                new Intent(app, BookDetailActivity.class).putExtra("bookId", 1002L)).setup().get();
        // Gives the detail screen time to load the book from the server before the share icon is
        // tapped.
        AppTestSupport.settle(2000);
        detail.findViewById(R.id.fl_right_view).performClick();
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();

        share.findViewById(R.id.tv_share_session).performClick();
        Intent toWechat = nextStarted(app, WXEntryActivity.PACKAGE);
        SendMessageToWX.Req req = new SendMessageToWX.Req(toWechat.getExtras());
        assertEquals("长街灯火", req.message.title);
        // The shared link is the test server's URL plus share/1002.html.
        assertEquals(APP.server().url() + "share/1002.html", ((WXWebpageObject) req.message.mediaObject).webpageUrl);

        // Creating WeChat's entry activity answers the request; the answer is found as an activity
        // started in the app's own package.
        Robolectric.buildActivity(WXEntryActivity.class, toWechat).create();
        // The app's own entry class has the same simple name, so it is written with its full name.
        Robolectric.buildActivity(com.lanrera.miaogeng.wxapi.WXEntryActivity.class, nextStarted(app, app.getPackageName())).create();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertTrue(share.isFinishing());
    }

    /** Waits for the app's threads to start an activity of the given package, as the system would see it. */
    private static Intent nextStarted(Application app, String pkg) {
        // Polls up to 100 times, with 50 ms settles in between (about 5 seconds). Intents for
        // other packages are taken and dropped.
        for (int i = 0; i < 100; i++) {
            Intent intent = shadowOf(app).getNextStartedActivity();
            if (intent != null && intent.getComponent() != null && pkg.equals(intent.getComponent().getPackageName())) {
                return intent;
            }
            AppTestSupport.settle(50);
        }
        throw new AssertionError("nothing started in " + pkg);
    }
}
