/*
 * Prints each event to logcat under the fixed tag "zxLog", prefixes the caller's tag, and appends
 * the error's stack trace when there is one.
 */
package com.lanrera.zxbook.common.log;

import android.util.Log;

public class LogcatSink implements LogSink {
    private boolean enabled;

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void log(int priority, String tag, String message, Throwable error) {
        // An event passes when the switch is on or, with the switch off, when the system allows
        // tag "zxLog" at this priority.
        if (!isLoggable("zxLog", priority)) {
            return;
        }
        message = (message != null ? message : "");
        // Example: tag "Net", message "x" and no error give "Net: x". A null message becomes the
        // empty string first.
        message = tag + ": " + (error != null ? message + "\n" + Log.getStackTraceString(error) : message);
        Log.println(priority, "zxLog", message);
    }

    private boolean isLoggable(String tag, int priority) {
        return enabled || Log.isLoggable(tag, priority);
    }
}
