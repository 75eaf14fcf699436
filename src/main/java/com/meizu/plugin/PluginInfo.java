/*
 * Mutable bean describing one plugin: its name, package and version, native library directory,
 * source and checker, plus flags for enabled, reinstall, updated and loaded.
 */
package com.meizu.plugin;

public class PluginInfo {

    private String name;
    /**
     * Plugins start enabled. The other flags default to false, versionCode to 0, and references to
     * null.
     */
    private boolean enabled = true;
    /**
     * reinstall and updated are plain flags set from outside; nothing in this class acts on them.
     */
    private boolean reinstall;
    private boolean updated;
    private boolean loaded;
    private String packageName;
    private String versionName;
    private int versionCode;
    private String libDir;
    private PluginSource source;
    private PluginChecker checker;

    public String getName() {
        return name;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setSource(PluginSource source) {
        this.source = source;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUpdated(boolean updated) {
        this.updated = updated;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setReinstall(boolean reinstall) {
        this.reinstall = reinstall;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setLibDir(String libDir) {
        this.libDir = libDir;
    }

    public String getLibDir() {
        return libDir;
    }

    public PluginSource getSource() {
        return source;
    }

    public PluginChecker getChecker() {
        return checker;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isUpdated() {
        return updated;
    }

    public boolean isReinstall() {
        return reinstall;
    }
}
