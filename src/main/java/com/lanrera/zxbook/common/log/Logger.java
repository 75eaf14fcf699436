/*
 * A static entry point for logging. init registers three sinks (logcat, file and web), and every
 * level method passes one call to each registered sink. The shorter overloads fill in the tag
 * "Logger" or a null error and end in the four-argument method of their level. Until init has run
 * the set is empty, so nothing is logged.
 */
package com.lanrera.zxbook.common.log;

import android.content.Context;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

public class Logger {
    /**
     * A HashSet, so the order of sinks is not fixed. A second init adds another logcat and another
     * file sink but no second web sink, because getInstance returns the one shared object.
     */
    private static Set<LogSink> sinks = new HashSet<>();
    public static void init(Context context) {
        sinks.add(new LogcatSink());
        sinks.add(new FileLogHandler(context));
        sinks.add(WebLogHandler.getInstance());
    }

    /**
     * Only LogcatSink acts on this flag; the file and web sinks leave setEnabled empty.
     */
    public static void setEnabled(boolean enabled) {
        for (LogSink sink : sinks) {
            sink.setEnabled(enabled);
        }
    }
    //********************************************************************* verbose
    public static void verbose(String tag, String message) {
        verbose(tag, message, null);
    }

    public static void verbose(String tag, String message, Throwable error) {
        for (LogSink sink : sinks) {
            sink.log(Log.VERBOSE, tag, message, error);
        }
    }

    //********************************************************************* debug
    public static void debug(String message) {
        // The one-argument forms log with the tag "Logger".
        debug("Logger", message);
    }

    /**
     * In the (tag, throwable) forms the tag argument becomes the message and "Logger" becomes the
     * tag. Example: debug("Parse", e) logs message "Parse" under tag "Logger". warn, error and wtf
     * behave the same way.
     */
    public static void debug(String tag, Throwable throwable) {
        debug("Logger", tag, throwable);
    }

    public static void debug(String tag, String message) {
        debug(tag, message, null);
    }


    public static void debug(String tag, String message, Throwable error) {
        for (LogSink sink : sinks) {
            sink.log(Log.DEBUG, tag, message, error);
        }
    }
    //********************************************************************* info
    public static void info(String tag, String message) {
        info(tag, message, null);
    }
    public static void info(String tag, String message, Throwable error) {
        for (LogSink sink : sinks) {
            sink.log(Log.INFO, tag, message, error);
        }
    }

    //********************************************************************* warn
    public static void warn(String message) {
        warn("Logger", message);
    }

    public static void warn(String tag, Throwable throwable) {
        warn("Logger", tag, throwable);
    }

    public static void warn(String tag, String message) {
        warn(tag, message, null);
    }

    public static void warn(String tag, String message, Throwable error) {
        for (LogSink sink : sinks) {
            sink.log(Log.WARN, tag, message, error);
        }
    }

    //********************************************************************* error
    public static void error(String message) {
        error("Logger", message);
    }

    public static void error(String tag, Throwable throwable) {
        error("Logger", tag, throwable);
    }

    public static void error(String tag, String message) {
        error(tag, message, null);
    }

    public static void error(String tag, String message, Throwable error) {
        for (LogSink sink : sinks) {
            sink.log(Log.ERROR, tag, message, error);
        }
    }

    //********************************************************************* what a terrible failure
    public static void wtf(String message) {
        wtf("Logger", message);
    }

    public static void wtf(String tag, Throwable throwable) {
        wtf("Logger", tag, throwable);
    }

    public static void wtf(String tag, String message) {
        wtf(tag, message, null);
    }

    public static void wtf(String tag, String message, Throwable error) {
        for (LogSink sink : sinks) {
            // wtf logs at ASSERT + 1 (8), one above Android's highest priority. FileLogHandler
            // writes it at once with the letter "M", and WebLogHandler reports it over HTTP within
            // its quota.
            sink.log(Log.ASSERT + 1, tag, message, error);
        }
    }

}
