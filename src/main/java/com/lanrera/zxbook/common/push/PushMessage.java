/*
 * Holds the data for one notification: id, title, body, notification channel id and name, and the
 * Intent built for it, as passed to NotificationHelper.
 */
package com.lanrera.zxbook.common.push;

import android.content.Intent;

public class PushMessage {

    public long id;
    public String title;
    public String content;
    public String channelId;
    public String channelName;
    public Intent intent;

    public PushMessage(long id, String title, String content, String channel, String channelName, Intent intent) {
        this.id = id;
        this.title = title;
        this.content = content;
        this.channelId = channel;
        this.channelName = channelName;
        this.intent = intent;
    }
}
