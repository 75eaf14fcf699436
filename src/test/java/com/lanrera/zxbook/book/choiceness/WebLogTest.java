package com.lanrera.zxbook.book.choiceness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.lanrera.miaogeng.R;
import com.lanrera.zxbook.AppTestSupport;
import com.lanrera.zxbook.MainActivity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/** Five taps on the home tab's app icon turn the web log on: the log files go up to the log server and the live log follows over its WebSocket. */
@RunWith(RobolectricTestRunner.class)
public class WebLogTest {

    @ClassRule
    public static final AppTestSupport APP = new AppTestSupport();

    @Test
    public void multiTapUploadsTheLogAndStreamsIt() throws Exception {
        // The position extra 1 opens the home tab, where the app icon sits.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("position", 1)).setup().get();
        AppTestSupport.settle(2000);
        // the taps count within 1.5 s of each other; the device has been up longer than that
        ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
        View icon = main.findViewById(R.id.app_name_icon);
        // All five clicks happen at the same clock time, well inside the tap window.
        for (int i = 0; i < 5; i++) {
            icon.performClick();
        }
        // The toast appears at once. The upload and the live stream follow in the background.
        assertEquals("开启网络日志", ShadowToast.getTextOfLatestToast());
        // The wait gives the upload and the WebSocket messages time to reach the server.
        AppTestSupport.settle(2000);

        String received;
        // The stub's log/list endpoint returns what it has received. url() is expected to end with
        // a slash.
        try (InputStream in = new URL(APP.server().url() + "log/list").openStream()) {
            received = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // The body is passed as the message, so a failure shows what the server actually got.
        assertTrue(received, received.contains("\"upload log: "));
        assertTrue(received, received.contains("\"live: "));
    }
}
