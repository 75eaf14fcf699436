/*
 * Turns start requests carrying an integer notify type into notification actions. Type 0 shows the
 * ongoing recently-read notification and makes the service foreground with it. Type 1 shows the
 * next-day awaken notification, type 2 the check-in reminder, type 3 refreshes check-in info after
 * midnight, and type 4 leaves the foreground state and removes the ongoing notification.
 * NotificationScheduler's alarms deliver types 1 to 3, and ReadNotifyManager sends types 0 and 4.
 * Types 2 and 3 arm their own next alarm, so those two repeat each day while the check-in switch
 * stays on.
 */
package com.lanrera.zxbook.common.notify;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.lanrera.miaogeng.R;
import com.lanrera.zxbook.common.config.ConfigEntity;
import com.lanrera.zxbook.common.config.ConfigManager;
import com.lanrera.zxbook.common.log.Logger;
import com.lanrera.zxbook.common.push.PushMessage;
import com.lanrera.zxbook.common.push.RecentlyReadInfo;
import com.lanrera.zxbook.common.push.notification.NotificationHelper;
import com.lanrera.zxbook.common.router.UriRouter;
import com.lanrera.zxbook.common.stats.StatsUtils;
import com.lanrera.zxbook.common.stats.constants.StatsTypes;
import com.lanrera.zxbook.common.utils.ResourceUtils;
import com.lanrera.zxbook.launch.splash.SplashManager;
import com.lanrera.zxbook.user.checkin.CheckinActivity;
import com.lanrera.zxbook.user.checkin.CheckinConfig;
import com.lanrera.zxbook.user.checkin.CheckinManager;

/**
 * Shows notifications according to the notify type it is started with.
 */
public class ForegroundService extends Service {
    private static final String TAG = ForegroundService.class.getSimpleName();

    /**
     * Only started, never bound, so a null binder is returned.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        Logger.debug(TAG, "onBind");
        return null;
    }

    /**
     * The base implementation forwards to onStart, where all notify handling happens.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.debug(TAG, "onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        Logger.debug(TAG, "onStart");
        // A sticky restart can deliver a null intent, which carries nothing to act on.
        if (intent == null) {
            return;
        }
        super.onStart(intent, startId);

        // -1 marks an intent sent without a notify type, which is ignored below.
        int notifyType = intent.getIntExtra("notify_type", -1);
        Logger.debug(TAG, "notifyType" + notifyType);
        if (notifyType == -1) {
            return;
        }

        switch (notifyType) {
            case 0:// recently read notify
                // The extra is cast to RecentlyReadInfo without a check, so type 0 senders must
                // put one under "read_info".
                RecentlyReadInfo recentlyReadInfo = (RecentlyReadInfo) intent.getSerializableExtra("read_info");
                showRecentlyReadNotify(recentlyReadInfo);
                break;
            case 2:// signing notify
                showCheckinNotify();
                break;
            case 3:// after midnight, refresh checkin info
                // The refresh runs first; the next line then arms the alarm for the following
                // midnight so the refresh repeats daily.
                CheckinManager.getInstance().refreshCheckinInfo();
                NotificationScheduler.getInstance().scheduleCheckinUpdate();
                break;
            case 1:// next day app awake notify
                showAwakenNotify();
                break;
            case 4:
                // true also removes the ongoing notification that showRecentlyReadNotify attached
                // to the foreground state.
                stopForeground(true);
                break;
        }
    }

    /**
     * show checkin notify, this method will schedule next notify
     */
    public void showCheckinNotify() {
        Logger.debug("showCheckinNotify");
        // schedule the next check-in notify
        NotificationScheduler.getInstance().scheduleCheckinNotify();

        CheckinConfig config = CheckinManager.getInstance().getConfig();
        if (!config.checkinSwitch) {
            return;
        }

        // No reminder once the user has already checked in today.
        if (CheckinManager.getInstance().hasCheckedInToday()) {
            return;
        }

        Intent intent = new Intent(this, CheckinActivity.class);

        String id = ResourceUtils.getString(R.string.channel_scheme_uri_id);
        String name = ResourceUtils.getString(R.string.channel_scheme_uri_name);
        String title = config.checkinNotifyTitle;
        String content = config.checkinNotifyContent;

        // Each notification kind here uses its own fixed number: 100000 for check-in, 200000 for
        // recently read, 300000 for awaken.
        PushMessage message = new PushMessage(100000, title, content, id, name, intent);
        NotificationHelper.getInstance().show(this, message);
    }

    /**
     * show recent read notify
     *
     * @param recentlyReadInfo recently read info
     */
    public void showRecentlyReadNotify(RecentlyReadInfo recentlyReadInfo) {
        Intent intent = createBookIntent(recentlyReadInfo.bookId);

        String id = ResourceUtils.getString(R.string.channel_srecently_read_id);
        String name = ResourceUtils.getString(R.string.channel_srecently_read_name);
        String title = ResourceUtils.getFormattedString(R.string.notify_recently_read, recentlyReadInfo.bookName);
        String content = ResourceUtils.getFormattedString(R.string.notify_continue_reading, recentlyReadInfo.chapterName);

        PushMessage message = new PushMessage(200000, title, content, id, name, intent);
        Notification notification = NotificationHelper.getInstance().showOngoing(this, message);

        // The same 200000 id ties the foreground state to the ongoing notification, so a later
        // type 4 request removes exactly this one.
        startForeground(200000, notification);
        StatsUtils.onEventWithPage("permanentNotificaiton_show", "");
    }

    /**
     * show awaken notify
     */
    public void showAwakenNotify() {
        long lastShowTime = SplashManager.getInstance().getLastShowTime();
        long todayStart = SplashManager.getInstance().getTodayStartMillis();
        Logger.debug("AwakenNotify");
        // Shown only when the last recorded splash show time falls before today's midnight;
        // otherwise the alarm passes silently.
        if (lastShowTime < todayStart) {
            ConfigEntity.AwakenConfig config = ConfigManager.getInstance().getAwakenConfig();
            String id = ResourceUtils.getString(R.string.channel_scheme_uri_id);
            String name = ResourceUtils.getString(R.string.channel_chapter_update_name);
            String title = config.awakenTitle;
            String content = config.awakenContent;
            PushMessage message = new PushMessage(300000, title, content, id, name, createUriIntent(config.awakenUri));
            NotificationHelper.getInstance().showHighPriority(this, message);
            StatsUtils.onEventWithPage("secondDayNotification_show", "");
        }
    }

    /**
     * Builds a view intent for the reader route, e.g. bookId 42 gives a uri whose query holds
     * bookId=42 and the permanentNotification source used for stats.
     */
    private Intent createBookIntent(long bookId) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = UriRouter.buildUri("/reader")
                .appendQueryParameter("bookId", String.valueOf(bookId))
                .appendQueryParameter("source", String.valueOf(StatsTypes.PushScene.permanentNotification))
                .build();
        Logger.debug(TAG, "uri==" + uri.toString());
        intent.setData(uri);
        return intent;
    }

    /**
     * The configured awaken uri is parsed as is, so where the tap leads depends entirely on that
     * config value.
     */
    private Intent createUriIntent(String uriStr) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = Uri.parse(uriStr);
        Logger.debug(TAG, "uri==" + uri.toString());
        intent.setData(uri);
        return intent;
    }
}
