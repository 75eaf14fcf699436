/*
 * Checked exception type carrying an optional detail message and no other state.
 */
package com.meizu.plugin;

public class PluginNotInstalledException extends Exception {
    public PluginNotInstalledException() {
    }

    public PluginNotInstalledException(String detailMessage) {
        super(detailMessage);
    }
}
