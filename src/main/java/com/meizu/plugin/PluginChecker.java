/*
 * Single-method test reporting whether a given plugin file passes.
 */
package com.meizu.plugin;

import java.io.File;

public interface PluginChecker {
    public boolean check(File pluginFile);
}
