/*
 * Arms wake-up alarms that start ForegroundService with a notify type at fixed offsets from
 * today's local midnight: a check-in info refresh 30 ms after the next midnight, a check-in
 * reminder at 08:00 tomorrow and an awaken reminder at 20:00 tomorrow. scheduleAll arms all three,
 * and the service re-arms types 2 and 3 when they fire. Each alarm's request code is its notify
 * type, so arming a type again replaces its pending alarm instead of adding one.
 */
package com.lanrera.zxbook.common.notify;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.lanrera.zxbook.common.log.Logger;
import com.lanrera.zxbook.common.utils.AppContext;
import com.lanrera.zxbook.common.utils.TimeUtils;
import com.lanrera.zxbook.launch.splash.SplashManager;
import com.lanrera.zxbook.user.checkin.CheckinConfig;
import com.lanrera.zxbook.user.checkin.CheckinManager;

import java.util.Calendar;

/**
 * Notification scheduler
 */
public class NotificationScheduler {
    /**
     * Eager singleton: the application context is read once when this class is first loaded.
     */
    private static final NotificationScheduler INSTANCE = new NotificationScheduler();
    private Context context;

    private NotificationScheduler() {
        context = AppContext.getContext();
    }

    public static NotificationScheduler getInstance() {
        return INSTANCE;
    }

    public void scheduleAll() {
        scheduleAwakenNotify();
        scheduleCheckinUpdate();
        scheduleCheckinNotify();
    }

    /**
     * Schedule a check-in info refresh just after midnight.
     */
    public void scheduleCheckinUpdate() {
        CheckinConfig config = CheckinManager.getInstance().getConfig();
        Logger.debug("CheckinNotify", "updateCheckinInfo :" + config.checkinSwitch);
        if (!config.checkinSwitch) {
            return;
        }
        // 86400000 ms is 24 hours, so this is the coming midnight; firing 30 ms later lands safely
        // on the new day.
        long tomorrow = startOfToday() + 86400000L;
        schedule(tomorrow + 30, 3);
    }

    /**
     * Schedule check-in notify at 8:00 tomorrow.
     */
    public void scheduleCheckinNotify() {
        long todayStart = startOfToday();
        CheckinConfig config = CheckinManager.getInstance().getConfig();

        Logger.debug("CheckinNotify", "checkinNotify :" + config.checkinSwitch);
        if (!config.checkinSwitch) {
            return;
        }
        // 115200000 ms is 32 hours, so today's midnight plus 32 hours is 08:00 tomorrow.
        schedule(todayStart + 115200000L, 2);
    }

    /**
     * Schedule awaken notification at 20:00 tomorrow if the first show time is today.
     */
    public void scheduleAwakenNotify() {
        long firstShowTime = SplashManager.getInstance().getFirstShowTime();
        // -1 means no first show is recorded yet; using now counts today as the first day.
        if (firstShowTime == -1) {
            firstShowTime = now();
        }
        // True only before the end of the day of the first show, so the awaken alarm is armed only
        // on that first day; 158400000 ms is 44 hours, i.e. 20:00 tomorrow.
        if (now() < TimeUtils.getDayStart(firstShowTime) + 86400000L) {
            schedule(startOfToday() + 158400000L, 1);
        }
    }

    /**
     * Set exact alarm according to the type
     *
     * @param startAt start at
     * @param type    notify type
     */
    private void schedule(long startAt, int type) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, ForegroundService.class);
        intent.putExtra("notify_type", type);
        // The type as request code keeps one PendingIntent per type, and FLAG_UPDATE_CURRENT
        // refreshes its extras.
        PendingIntent pendingIntent = PendingIntent.getService(context, type, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // setExact is used above KITKAT; older versions use set.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT)
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, startAt, pendingIntent);
        else
            alarmManager.set(AlarmManager.RTC_WAKEUP, startAt, pendingIntent);

    }

    /**
     * @return time stamp of current time
     */
    private static long now() {
        return System.currentTimeMillis();
    }

    /**
     * @return midnight time stamp of today
     */
    private static long startOfToday() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(now());

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int date = calendar.get(Calendar.DAY_OF_MONTH);
        // Calendar.set leaves the current millisecond field in place, e.g. at 12:34:56.789 this
        // gives 00:00:00.789, which the return truncates to 00:00:00.000.
        calendar.set(year, month, date, 0, 0, 0);
        long start = calendar.getTimeInMillis();

        // ignore milliseconds
        return start / 1000L * 1000L;
    }
}
