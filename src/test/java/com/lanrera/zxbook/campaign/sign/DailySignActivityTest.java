package com.lanrera.zxbook.campaign.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanrera.miaogeng.R;
import com.lanrera.zxbook.AppTestSupport;
import com.lanrera.zxbook.common.auth.AuthService;
import com.lanrera.zxbook.common.hybrid.WebSiteActivity;
import com.lanrera.zxbook.common.network.ApiClient;
import com.lanrera.zxbook.common.notify.ForegroundService;
import com.lanrera.zxbook.user.account.UserManager;
import com.lanrera.zxbook.user.checkin.CheckinActivity;
import com.lanrera.zxbook.user.checkin.CheckinManager;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The daily reminder opens the check-in page, which checks the signed-in user in once: the score
 * grows by the day's award, the reminder stops for the day and a second check-in is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class DailySignActivityTest {

    @ClassRule
    public static final AppTestSupport APP = new AppTestSupport();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every score the listener receives, in order. Only the last one is checked.
     */
    private final List<String> scores = new ArrayList<>();

    @Test
    public void checksInOnceADayAndTheScoreGrows() throws Exception {
        // signs in as the app does once WeChat has answered: the code for tokens, then the user (off the main thread)
        Single.fromCallable(() -> UserManager.getInstance().login(
                ApiClient.getInstance().create(AuthService.class).loginByWechat("checkin-user").getValue()))
                .subscribeOn(Schedulers.io()).blockingGet();
        // Registered after the login, so the first score given is the signed-in user's.
        CheckinManager.getInstance().addScoreListener(scores::add);
        AppTestSupport.settle(1500);
        // The new user starts at 0 before any check-in.
        assertEquals("0", lastScore());

        // the reminder the app booked at start; its tap goes through the trampoline to the check-in page
        Notification reminder = remind();
        // getSavedIntent gives the intent behind the notification's PendingIntent without sending
        // it.
        Intent tap = shadowOf(reminder.contentIntent).getSavedIntent();
        assertEquals(CheckinActivity.class.getName(), tap.getComponent().getClassName());
        // The trampoline only forwards, so the page is started here from the intent it forwarded.
        CheckinActivity trampoline = Robolectric.buildActivity(CheckinActivity.class, tap).setup().get();
        AppTestSupport.settle(1000);
        Intent page = shadowOf(trampoline).getNextStartedActivity();
        assertEquals(DailySignActivity.class.getName(), page.getComponent().getClassName());

        DailySignActivity activity = Robolectric.buildActivity(DailySignActivity.class, page).setup().get();
        // The longer settle covers the check-in request and the pop-up it opens.
        AppTestSupport.settle(2500);
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        // The award shown here must match the score growth below, 0 to 5.
        assertEquals("+5秒钻", ((TextView) popup.getContentView().findViewById(R.id.today_diamond_amount_tv)).getText().toString());
        popup.getContentView().findViewById(R.id.click_to_exchange).performClick();
        assertEquals(WebSiteActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("已连续签到 1 天", ((TextView) activity.findViewById(R.id.btn_daily_sign)).getText().toString());
        // Refreshed from the server: 0 plus the day's award of 5.
        assertEquals("5", refreshedScore());
        assertTrue(CheckinManager.getInstance().hasCheckedInToday());
        // null means the alarm ran but posted nothing now that today is checked in.
        assertNull(remind());

        // a second visit the same day does not check in again, and a tap on the button is refused
        DailySignActivity again = Robolectric.buildActivity(DailySignActivity.class, page).setup().get();
        AppTestSupport.settle(1500);
        TextView button = again.findViewById(R.id.btn_daily_sign);
        assertFalse(button.isClickable());
        // performClick runs the click listener even when the view is not clickable, so the refusal
        // toast is still reached.
        button.performClick();
        AppTestSupport.settle(1500);
        assertEquals("今天已经签到过了", ShadowToast.getTextOfLatestToast());
        // The score stays at 5, so the refused tap awarded nothing.
        assertEquals("5", refreshedScore());
    }

    /** Runs the check-in reminder alarm booked by NotificationScheduler; returns what it posted. */
    private Notification remind() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Cleared first so that a notification posted earlier is never returned as this run's
        // result.
        nm.cancelAll();
        // Only the alarm whose intent carries notify_type 2 is run. Intents without the extra read
        // as -1 and are skipped.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if (intent.getIntExtra("notify_type", -1) == 2) {
                // The service command runs directly instead of waiting for the alarm's time. Flags
                // are 0 and the start id is 1.
                Robolectric.buildService(ForegroundService.class, intent).create().startCommand(0, 1);
                // null when this run posted nothing under that id.
                return shadowOf(nm).getNotification(100000);
            }
        }
        throw new AssertionError("no check-in reminder booked");
    }

    private String refreshedScore() {
        CheckinManager.getInstance().refreshUserScore();
        AppTestSupport.settle(1500);
        return lastScore();
    }

    private String lastScore() {
        // null while no score has arrived yet.
        return scores.isEmpty() ? null : scores.get(scores.size() - 1);
    }
}
