/*
 * Logs any uncaught exception as a fatal entry, then passes it on to the default handler that was
 * in place when install ran, or kills the process if there was none.
 */
package com.lanrera.zxbook;

import android.os.Process;

import com.lanrera.zxbook.common.log.Logger;

/**
 * 用于捕获未处理异常，应用进程意外中止
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static CrashHandler instance = new CrashHandler();
    /**
     * Previous default handler captured by install; null if none was set.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return instance;
    }

    public void install() {
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        Logger.wtf("crashed!", e);

        if (defaultHandler != null) {
            defaultHandler.uncaughtException(t, e);
        } else {
            Process.killProcess(Process.myPid());
        }
    }
}
