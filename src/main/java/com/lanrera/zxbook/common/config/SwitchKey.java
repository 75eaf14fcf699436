package com.lanrera.zxbook.common.config;

/**
 * Switches the user turns on or off; ConfigManager stores each under its name. All are off until
 * set.
 */
public enum SwitchKey {
    /**
     * The ongoing notification for the book read last.
     */
    SWITCH_QUICK_READ_NOTIFY,
}
