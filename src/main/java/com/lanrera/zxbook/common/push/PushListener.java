/*
 * Callbacks for each message type that PushManager.handleMessage dispatches.
 */
package com.lanrera.zxbook.common.push;

public interface PushListener {
    void onChapterUpdates(String msg);
    void onNotification(String msg);
    void onWebLog(String msg);
}
