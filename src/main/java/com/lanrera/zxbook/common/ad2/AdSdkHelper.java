/*
 * Initializes the ad SDK once per process and hands out its manager. initSdk builds the
 * configuration from the app name resource and calls TTAdSdk.init only while the flag is unset.
 * getAdManager refuses to run before that has happened.
 */
package com.lanrera.zxbook.common.ad2;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.lanrera.miaogeng.R;
import com.lanrera.zxbook.common.log.Logger;
import com.lanrera.zxbook.common.utils.ResourceUtils;

public class AdSdkHelper {
    private static final String tag = "c";
    /**
     * A static flag shared by all callers. It becomes true only after TTAdSdk.init returns, so if
     * init throws, a later call tries again.
     */
    private static boolean initialized = false;

    public static TTAdManager getAdManager() {
        if (!initialized) {
            // Fails at once instead of returning a manager from an uninitialized SDK.
            throw new RuntimeException("TTAdSdk is not init, please check.");
        }

        return TTAdSdk.getAdManager();
    }

    public static void initSdk(Context context) {
        ensureInit(context);
    }

    private static void ensureInit(Context context) {
        if (!initialized) {
            TTAdSdk.init(context, buildConfig(context));
            initialized = true;
        }
    }

    private static TTAdConfig buildConfig(Context context) {
        // The app name is read from resources and passed into the SDK configuration.
        String appName = ResourceUtils.getString(R.string.app_name);
        Logger.error(tag, appName);
        return new TTAdConfig.Builder()
                .appId("YOUR_TT_APP_ID")
                .useTextureView(true)
                .appName(appName)
                .titleBarTheme(1)
                .allowShowNotify(true)
                .allowShowPageWhenScreenLock(true)
                .debug(false)
                .directDownloadNetworkType(4)
                .supportMultiProcess(false)
                .build();
    }
}
