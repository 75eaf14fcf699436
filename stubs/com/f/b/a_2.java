// Stand-in for Umeng's com.umeng.commonsdk.UMConfigure, which the app names by its shrunk name
// com.f.b.a_2; Umeng's SDK can't be had. It keeps what the app sets up, nothing is sent.
package com.f.b;

import android.content.Context;

public class a_2 {
    public static boolean logEnabled;
    public static boolean encryptEnabled;
    public static String appKey;
    public static String channel;

    private a_2() {
    }

    /**
     * setLogEnabled
     */
    public static void a(boolean enabled) {
        logEnabled = enabled;
    }

    /**
     * setEncryptEnabled
     */
    public static void b(boolean enabled) {
        encryptEnabled = enabled;
    }

    /**
     * init(context, appKey, channel, deviceType, pushSecret)
     */
    public static void a(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        // Context, deviceType and pushSecret are ignored here; Umeng's init starts the SDK with
        // them.
        a_2.appKey = appKey;
        a_2.channel = channel;
    }
}
