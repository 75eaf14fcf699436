package com.lanrera.zxbook.common.push.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.lanrera.miaogeng.R;
import com.lanrera.zxbook.common.push.PushMessage;

/**
 * Posts the app's notifications (pushes, check-in reminder, "continue reading", awaken) through
 * NotificationManager. Each PushMessage names its channel (created on API 26+), and its id is the
 * notification id, so a later message with the same id replaces the earlier one. Tapping a
 * notification starts the message's intent.
 */
public class NotificationHelper {
    private static final NotificationHelper INSTANCE = new NotificationHelper();

    public static NotificationHelper getInstance() {
        return INSTANCE;
    }

    private NotificationHelper() {
    }

    /** A normal notification that goes away when tapped. */
    public void show(Context context, PushMessage message) {
        Notification notification = builder(context, message, NotificationManager.IMPORTANCE_DEFAULT)
                .setAutoCancel(true)
                .build();
        // The long id is cast to int, so only its low 32 bits count: e.g. 4294967297 posts as 1.
        manager(context).notify((int) message.id, notification);
    }

    /** A heads-up notification (high importance, sound and vibration) that goes away when tapped. */
    public void showHighPriority(Context context, PushMessage message) {
        Notification notification = builder(context, message, NotificationManager.IMPORTANCE_HIGH)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setAutoCancel(true)
                .build();
        manager(context).notify((int) message.id, notification);
    }

    /**
     * An ongoing notification that the user can't swipe away; it is posted and returned so that a
     * service can make it its foreground notification under the same id.
     */
    public Notification showOngoing(Context context, PushMessage message) {
        // Low importance makes no sound. setOnlyAlertOnce keeps a repost under the same id from
        // alerting again.
        Notification notification = builder(context, message, NotificationManager.IMPORTANCE_LOW)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .build();
        manager(context).notify((int) message.id, notification);
        return notification;
    }

    private NotificationCompat.Builder builder(Context context, PushMessage message, int importance) {
        // A null or empty channelId goes to the "default" channel.
        String channelId = TextUtils.isEmpty(message.channelId) ? "default" : message.channelId;
        // A channel is only created when it is missing, so the importance of the first method to
        // use a channel id sticks for that channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && manager(context).getNotificationChannel(channelId) == null) {
            // This is the name shown in the system settings; it falls back to the channel id.
            CharSequence name = TextUtils.isEmpty(message.channelName) ? channelId : message.channelName;
            manager(context).createNotificationChannel(new NotificationChannel(channelId, name, importance));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.push_small_icon)
                .setContentTitle(message.title)
                .setContentText(message.content)
                .setTicker(message.title)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message.content))
                .setWhen(System.currentTimeMillis());
        // Without an intent the notification has no tap action; the auto-cancel ones still go away
        // when tapped.
        if (message.intent != null) {
            builder.setContentIntent(contentIntent(context, message));
        }
        return builder;
    }

    private PendingIntent contentIntent(Context context, PushMessage message) {
        // NEW_TASK is needed because the context may be a service or receiver rather than an
        // activity.
        Intent intent = new Intent(message.intent).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // UPDATE_CURRENT lets a later message with the same id replace the extras of the earlier
        // PendingIntent.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        // FLAG_IMMUTABLE exists from API 23. Android 12 and later require a mutability flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        // The message id as request code keeps one PendingIntent per notification.
        return PendingIntent.getActivity(context, (int) message.id, intent, flags);
    }

    private static NotificationManager manager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
