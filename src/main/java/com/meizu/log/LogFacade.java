/*
 * Static logging entry point that passes each message to the Logcat logger under the fixed tag
 * "Logger", skipping calls while the logger is null.
 */
package com.meizu.log;

public class LogFacade {
    private static String tag = "Logger";
    private static Logger logger = LogcatLogger.getInstance();

    public static void debug(String msg) {
        if (logger != null) {
            logger.debug(tag, msg);
        }
    }

    public static void error(String msg, Throwable tr) {
        if (logger != null) {
            logger.error(tag, msg, tr);
        }
    }

    public static void warn(String msg) {
        if (logger != null) {
            logger.warn(tag, msg);
        }
    }

    public static void error(String msg) {
        if (logger != null) {
            logger.error(tag, msg);
        }
    }
}
