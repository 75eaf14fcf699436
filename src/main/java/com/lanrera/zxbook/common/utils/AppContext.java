package com.lanrera.zxbook.common.utils;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * Holds the application so that code without a Context of its own can reach one.
 */
public class AppContext {

    /**
     * Null until setApplication is called. Until then both getters return null and isDebug returns
     * false.
     */
    private static Application application;

    public static void setApplication(Application app) {
        application = app;
    }

    public static Application getApplication() {
        return application;
    }

    public static Context getContext() {
        return application;
    }

    public static boolean isDebug() {
        // True when the manifest marks the app debuggable.
        return application != null && (application.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
