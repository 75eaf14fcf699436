/*
 * Receives Getui SDK callbacks. Pass-through payloads are acknowledged to the SDK, decoded to text
 * and handed to the app's PushManager.handleMessage. The assigned client id is stored as the push
 * id. Every other callback only logs.
 */
package com.lanrera.zxbook.common.push.impl;

import android.content.Context;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.lanrera.zxbook.common.log.Logger;

public class GtPushIntentService extends GTIntentService {

    @Override
    public void onReceiveServicePid(Context context, int i) {
        Logger.debug("GTIntentService", "onReceiveServicePid -> " + i);
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage gtTransmitMessage) {
        String appId = gtTransmitMessage.getAppid();
        String taskId = gtTransmitMessage.getTaskId();
        String messageId = gtTransmitMessage.getMessageId();
        byte[] payload = gtTransmitMessage.getPayload();
        String pkgName = gtTransmitMessage.getPkgName();
        String clientId = gtTransmitMessage.getClientId();
        Logger.debug("GTIntentService", "onReceiveMessageData: appId = " + appId + ", taskId = "
                + taskId + ", messageId = " + messageId + ", pkgName = " + pkgName + ", clientId = " + clientId);
        // This PushManager is the SDK's, imported above; the app's own PushManager is named in
        // full below. The feedback is sent before the payload is checked, so even a message with
        // no payload is acknowledged.
        boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskId, messageId, 90001);
        Logger.debug("GTIntentService", "call sendFeedbackMessage = " + (result ? "success" : "failed"));
        if (payload == null) {
            Logger.warn("GTIntentService", "receiver payload = null");
        } else {
            // Decoded with the platform default charset, which on Android is UTF-8.
            String data = new String(payload);
            Logger.debug("GTIntentService", "receiver payload = " + data);
            com.lanrera.zxbook.common.push.PushManager.getInstance().handleMessage(data);
        }
    }

    @Override
    public void onReceiveClientId(Context context, String s) {
        Logger.debug("GTIntentService", "onReceiveClientId -> clientId = " + s);
        // This is the value getPushId returns. It replaces the id that the app's PushManager
        // clears when the stored vendor type changes.
        com.lanrera.zxbook.common.push.PushManager.getInstance().savePushId(s);
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean b) {
        Logger.debug("GTIntentService", "onReceiveOnlineState -> online");
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage gtCmdMessage) {
        Logger.debug("GTIntentService", "onReceiveCommandResult -> " + gtCmdMessage.toString());
    }

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage gtNotificationMessage) {
        Logger.debug("GTIntentService", "onNotificationMessageArrived -> " + gtNotificationMessage.toString());
    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage gtNotificationMessage) {
        Logger.debug("GTIntentService", "onNotificationMessageClicked -> " + gtNotificationMessage.toString());
    }
}
