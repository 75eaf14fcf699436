/*
 * Singleton Logger that writes each call straight to Android Logcat at the matching priority
 * (debug, warn or error) with the given tag and optional throwable.
 */
package com.meizu.log;

import android.util.Log;

public class LogcatLogger implements Logger {
    private static LogcatLogger instance = new LogcatLogger();

    private LogcatLogger() {

    }

    public static LogcatLogger getInstance() {
        return instance;
    }

    @Override
    public void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    @Override
    public void error(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }

    @Override
    public void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    @Override
    public void error(String tag, String msg) {
        Log.e(tag, msg);
    }

}
