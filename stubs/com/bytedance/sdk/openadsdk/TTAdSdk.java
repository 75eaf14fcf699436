// Stand-in for the Pangle (ByteDance) ad SDK's com.bytedance.sdk.openadsdk.TTAdSdk, which is not
// served. The ad service can't be had: this stand-in answers every ad load itself with one plain ad
// built from the request (see TTAdNative).
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {
    private static final TTAdManager adManager = new TTAdManager();

    /**
     * Nothing to set up: the stand-in needs neither the app id nor a connection.
     */
    public static void init(Context context, TTAdConfig adConfig) {
    }

    public static TTAdManager getAdManager() {
        return adManager;
    }
}
