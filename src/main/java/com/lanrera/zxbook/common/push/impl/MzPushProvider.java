/*
 * Meizu provider, registered in addition to the main provider; it returns early on non-Meizu
 * devices.
 */
package com.lanrera.zxbook.common.push.impl;

import android.content.Context;

import com.meizu.cloud.pushsdk.PushManager;
import com.meizu.cloud.pushsdk.util.MzSystemUtils;
import com.lanrera.zxbook.common.config.ConfigEntity;
import com.lanrera.zxbook.common.config.ConfigManager;
import com.lanrera.zxbook.common.push.PushProvider;
import com.lanrera.zxbook.common.push.PushType;

/**
 * 魅族推送
 */

public class MzPushProvider implements PushProvider {
    @Override
    public void register(Context context) {

        if (!(MzSystemUtils.isBrandMeizu(context))) {
            return;
        }

        // The appId and appKey are read from the current app config at each registration, not
        // fixed here.
        ConfigEntity config = ConfigManager.getInstance().getConfig();
        // 使用配置中的appId和appKey注册push服务
        PushManager.register(context, config.mzPushAppId, config.mzPushAppKey);
    }

    @Override
    public PushType getType() {
        return PushType.MZ;
    }


}
