/*
 * Logging contract taking a tag and message at debug, warn or error level.
 */
package com.meizu.log;

public interface Logger {

    void debug(String tag, String msg);

    void error(String tag, String msg, Throwable tr);

    void warn(String tag, String msg);

    void error(String tag, String msg);
}
