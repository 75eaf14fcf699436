// Stand-in for the Meizu plugin framework's com.meizu.plugin.PluginSource (where a plugin's update
// comes from; not in the first commit, not served). com.meizu.plugin.PluginInfo only holds one;
// PluginManager, the one class that calls it, stays out of the build (README), so it has no members.
package com.meizu.plugin;

public interface PluginSource {
}
