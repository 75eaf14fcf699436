/*
 * Receives Meizu SDK callbacks. Message payloads enter the same PushManager.handleMessage path as
 * Getui's, and every other callback only logs its argument.
 */
package com.lanrera.zxbook.common.push.impl;

import android.content.Context;

import com.meizu.cloud.pushsdk.MzPushMessageReceiver;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;
import com.lanrera.zxbook.common.log.Logger;

/**
 * 魅族推送消息接收器
 */
public class MzPushReceiver extends MzPushMessageReceiver {

    /**
     * The logging tag is the simple class name.
     */
    private String tag = MzPushReceiver.class.getSimpleName();

    /**
     * Pass-through messages go to PushManager.handleMessage, as Getui's do.
     */
    @Override
    public void onMessage(Context context, String s) {
        Logger.debug(tag, "onMessage===" + s);
        // The payload reaches handleMessage as a raw string, so it must be the same JSON of type
        // and value that Getui sends.
        com.lanrera.zxbook.common.push.PushManager.getInstance().handleMessage(s);
    }

    @Override
    public void onRegister(Context context, String s) {
        // The Meizu push id is only logged and never saved with savePushId, so getPushId keeps
        // returning the Getui client id.
        Logger.debug(tag, "onRegister===" + s);
    }

    @Override
    public void onUnRegister(Context context, boolean success) {
        Logger.debug(tag, "onUnRegister===" + success);
    }

    @Override
    public void onPushStatus(Context context, PushSwitchStatus pushSwitchStatus) {
        Logger.debug(tag, "onPushStatus===" + pushSwitchStatus.toString());
    }

    @Override
    public void onRegisterStatus(Context context, RegisterStatus registerStatus) {
        Logger.debug(tag, "onRegisterStatus===" + registerStatus.toString());
    }

    @Override
    public void onUnRegisterStatus(Context context, UnRegisterStatus unRegisterStatus) {
        Logger.debug(tag, "onUnRegisterStatus===" + unRegisterStatus.toString());
    }

    @Override
    public void onSubTagsStatus(Context context, SubTagsStatus subTagsStatus) {
        Logger.debug(tag, "onSubTagsStatus===" + subTagsStatus.toString());
    }

    @Override
    public void onSubAliasStatus(Context context, SubAliasStatus subAliasStatus) {
        Logger.debug(tag, "onSubAliasStatus===" + subAliasStatus.toString());
    }
}
