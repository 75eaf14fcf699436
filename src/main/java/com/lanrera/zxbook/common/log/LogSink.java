/*
 * Contract for a log destination: an on/off switch plus one call per log event.
 */
package com.lanrera.zxbook.common.log;

public interface LogSink {
    void setEnabled(boolean enabled);
    void log(int priority, String tag, String message, Throwable error);
}
