/*
 * Getui provider. register starts the SDK with GtPushService and sends its callbacks to
 * GtPushIntentService. Its type, GT, is the one PushManager stores.
 */
package com.lanrera.zxbook.common.push.impl;

import android.content.Context;

import com.igexin.sdk.PushManager;
import com.lanrera.zxbook.common.push.PushProvider;
import com.lanrera.zxbook.common.push.PushType;

/**
 * 个推
 */
public class GtPushProvider implements PushProvider {
    @Override
    public void register(Context context) {
        PushManager.getInstance().initialize(context, GtPushService.class);
        PushManager.getInstance().registerPushIntentService(context, GtPushIntentService.class);
    }

    @Override
    public PushType getType() {
        return PushType.GT;
    }


}
