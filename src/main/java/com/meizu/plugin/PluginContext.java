/*
 * Context wrapper that substitutes a loaded Plugin's application, application info, assets, class
 * loader, resources and theme for the host's. Whenever no Plugin is linked yet, it falls back to
 * the wrapped context.
 */
package com.meizu.plugin;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ApplicationInfo;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;

public class PluginContext extends ContextWrapper {

    private Plugin plugin;
    private LayoutInflater layoutInflater;

    PluginContext(Context context) {
        super(context);
    }

    /**
     * Syncs the plugin's Resources with this host context's current configuration and metrics;
     * plugin must be non-null here.
     */
    PluginContext(Context context, Plugin plugin) {
        super(context);
        this.plugin = plugin;

        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        this.plugin.getResources().updateConfiguration(config, metrics);
    }

    void setPlugin(Plugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public Context getApplicationContext() {
        // Before a plugin is linked, this returns the host application; afterwards it returns the
        // plugin's own Application.
        if (plugin == null) {
            return super.getApplicationContext();
        }
        return plugin.getApplication();
    }

    @Override
    public ApplicationInfo getApplicationInfo() {
        if (plugin == null) {
            return super.getApplicationInfo();
        }
        return plugin.getApplicationInfo();
    }

    @Override
    public AssetManager getAssets() {
        if (plugin == null) {
            return super.getAssets();
        }
        return plugin.getAssets();
    }

    @Override
    public ClassLoader getClassLoader() {
        if (plugin == null) {
            return super.getClassLoader();
        }
        return plugin.getClassLoader();
    }

    @Override
    public String getPackageName() {
        // Stays the host package name even when a plugin is linked.
        return super.getPackageName();
    }

    @Override
    public Resources getResources() {
        if (plugin == null) {
            return super.getResources();
        }
        return plugin.getResources();
    }

    @Override
    public Object getSystemService(String name) {
        // The inflater is cloned into this context and cached on first request. Layouts inflated
        // through it therefore resolve against this context's resources and class loader rather
        // than the base context's.
        if (LAYOUT_INFLATER_SERVICE.equals(name)) {
            if (layoutInflater == null) {
                layoutInflater = LayoutInflater.from(getBaseContext()).cloneInContext(this);
            }
            return layoutInflater;
        }
        return super.getSystemService(name);
    }

    @Override
    public Resources.Theme getTheme() {
        if (plugin == null) {
            return super.getTheme();
        }
        return plugin.getTheme();
    }
}
