/*
 * Loads an APK from disk into its own runtime. load reads the APK's package info and builds
 * several pieces: a DexClassLoader parented to the root class loader, an AssetManager and
 * Resources pointing at the archive, a theme, and an instance of the declared Application class.
 * These are bundled into a Plugin, whose getters expose each piece. A PluginContext linked to the
 * Plugin answers resource, asset, class-loader and theme queries from it. callOnCreate then starts
 * the plugin Application on the main thread.
 */
package com.meizu.plugin;

import android.app.Application;
import android.app.Instrumentation;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lanrera.zxbook.common.log.Logger;
import com.meizu.reflect.Reflect;
import com.meizu.reflect.ReflectWrappers;

import dalvik.system.DexClassLoader;

public class Plugin {

    private PackageInfo packageInfo;
    private ApplicationInfo applicationInfo;
    private String packageName;
    private String versionName;
    private int versionCode;
    private ClassLoader classLoader;
    private AssetManager assetManager;
    private Resources resources;
    private Resources.Theme theme;
    private Application application;

    private Plugin(PackageInfo packageInfo, ClassLoader classLoader, AssetManager assetManager,
                   Resources resources, Resources.Theme theme, Application application) {
        this.packageInfo = packageInfo;
        this.applicationInfo = packageInfo.applicationInfo;
        this.packageName = packageInfo.packageName;
        this.versionName = packageInfo.versionName;
        this.versionCode = packageInfo.versionCode;
        this.classLoader = classLoader;
        this.assetManager = assetManager;
        this.resources = resources;
        this.theme = theme;
        this.application = application;
    }

    /**
     * The com.android.internal.R style IDs are not public, so they are read by reflection and
     * passed to pickTheme.
     */
    private static int resolveTheme(int theme, int targetSdkVersion) throws Exception {
        ReflectWrappers.ReflectClass cls = Reflect.forName("com.android.internal.R$style");
        return pickTheme(theme,
                targetSdkVersion,
                cls.field("Theme").get(null),
                cls.field("Theme_Holo").get(null),
                cls.field("Theme_DeviceDefault").get(null),
                cls.field("Theme_DeviceDefault_Light_DarkActionBar").get(null));
    }

    // Uses the declared theme if set, otherwise a system default based on the target SDK.
    public static int pickTheme(int theme, int targetSdkVersion, int themeTest, int themeHolo,
                            int themeDeviceDefault, int themeDeviceDefaultLightDarkActionBar) {
        if (theme != 0) {
            return theme;
        }
        // Worked cases with theme 0: targetSdkVersion 10 returns themeTest, 13 returns themeHolo
        // (below ICE_CREAM_SANDWICH, 14), and 28 returns themeDeviceDefault. Only values at or
        // above CUR_DEVELOPMENT reach the last branch.
        if (targetSdkVersion < Build.VERSION_CODES.HONEYCOMB) {
            return themeTest;
        }
        if (targetSdkVersion < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            return themeHolo;
        }
        if (targetSdkVersion < Build.VERSION_CODES.CUR_DEVELOPMENT) {
            return themeDeviceDefault;
        }
        return themeDeviceDefaultLightDarkActionBar;
    }

    private static Resources.Theme createTheme(Resources resources, PackageInfo packageInfo) throws Exception {
        Resources.Theme theme = resources.newTheme();
        ApplicationInfo applicationInfo = packageInfo.applicationInfo;
        // A missing applicationInfo gives 0 for both values, which pickTheme turns into themeTest
        // because 0 is below HONEYCOMB.
        int theme0 = applicationInfo != null ? packageInfo.applicationInfo.theme : 0;
        int targetSdkVersion = applicationInfo != null ? packageInfo.applicationInfo.targetSdkVersion : 0;
        // force=true lets the chosen style override any attributes already present in the new
        // theme.
        theme.applyStyle(resolveTheme(theme0, targetSdkVersion), true);
        return theme;
    }

    private static Resources createResources(Context context, AssetManager assets) {
        Resources resources = context.getResources();
        // Uses the host's display metrics and configuration so plugin resources resolve for the
        // same screen and locale.
        Resources pluginResources = new Resources(assets,
                resources.getDisplayMetrics(),
                resources.getConfiguration());
        try {
            // Wraps the resources in the support library's TintResources when that class can be
            // built. Any reflection failure is logged and the plain Resources is returned instead.
            return (Resources) Reflect.forName("android.support.v7.widget.TintResources")
                    .constructor(Context.class, Resources.class)
                    .newInstance(context, pluginResources);
        } catch (Exception e) {
            Logger.warn("instance TintResources exception: " + e.getMessage());
        }
        return pluginResources;
    }

    public static Plugin load(Context context, String pluginPath, String soOutputPath) {
        try {
            PackageManager pm = context.getPackageManager();
            // getPackageArchiveInfo can return null for an unreadable archive; the exception that
            // follows in createTheme is caught below, and load returns null.
            PackageInfo packageInfo = pm.getPackageArchiveInfo(pluginPath, 0);
            // Parenting to the root loader keeps the host app's own classes out of the plugin's
            // class lookup.
            ClassLoader parentClassLoader = getRootClassLoader(context);
            // soOutputPath serves as both the optimized-dex directory and the native library
            // search path.
            DexClassLoader classLoader = new DexClassLoader(pluginPath, soOutputPath, soOutputPath, parentClassLoader);
            // addAssetPath is not public API, so a fresh AssetManager is pointed at the APK by
            // reflection.
            AssetManager assetManager = AssetManager.class.newInstance();
            Reflect.forClass(AssetManager.class)
                    .method("addAssetPath", String.class)
                    .invoke(assetManager, pluginPath);
            Resources resources = createResources(context, assetManager);
            Resources.Theme theme = createTheme(resources, packageInfo);
            String applicationName = getApplicationClassName(packageInfo);
            Class<?> applicationClass = classLoader.loadClass(applicationName);
            // The context starts without a Plugin, so while the Application is created and
            // attached, every query is answered from the host context. setPlugin links it
            // afterwards.
            PluginContext pluginContext = new PluginContext(context);
            Application application = Instrumentation.newApplication(applicationClass, pluginContext);
            Plugin plugin = new Plugin(packageInfo, classLoader, assetManager, resources, theme, application);
            pluginContext.setPlugin(plugin);
            return plugin;
        } catch (Exception e) {
            Logger.error("new instance exception", e);
        }
        return null;
    }

    public static ClassLoader getRootClassLoader(Context context) {
        ClassLoader classLoader = context.getClassLoader();
        while ((classLoader.getParent()) != null) {
            classLoader = classLoader.getParent();
        }
        return classLoader;
    }

    private static String getApplicationClassName(PackageInfo packageInfo) {
        if (packageInfo != null && packageInfo.applicationInfo != null) {
            String className = packageInfo.applicationInfo.className;
            if (!TextUtils.isEmpty(className)) {
                return className;
            }
        }
        return "android.app.Application";
    }

    public ApplicationInfo getApplicationInfo() {
        return applicationInfo;
    }

    /**
     * Each call builds a new PluginContext, which also pushes the host's current configuration
     * into the plugin's shared Resources.
     */
    public Context createContext(Context context) {
        return new PluginContext(context, this);
    }

    public String getVersionName() {
        return versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public ClassLoader getClassLoader() {
        return classLoader;
    }

    public AssetManager getAssets() {
        return assetManager;
    }

    public Resources getResources() {
        return resources;
    }

    public Resources.Theme getTheme() {
        return theme;
    }

    public Application getApplication() {
        return application;
    }

    /**
     * On the main thread, onCreate runs before this method returns. From any other thread it is
     * only posted, so it may not have run yet on return.
     */
    void callOnCreate() {
        Runnable onCreate = new Runnable() {
            @Override
            public void run() {
                application.onCreate();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            onCreate.run();
        } else {
            Handler mHandler = new Handler(Looper.getMainLooper());
            mHandler.post(onCreate);
        }
    }

    @Override
    public String toString() {
        return "PluginInfo{" +
                "mPackageInfo=" + packageInfo +
                ", mApplicationInfo=" + applicationInfo +
                ", mPackageName='" + packageName + '\'' +
                ", mVersionName='" + versionName + '\'' +
                ", mVersionCode=" + versionCode +
                ", mClassLoader=" + classLoader +
                ", mAssetManager=" + assetManager +
                ", mResources=" + resources +
                ", mTheme=" + theme +
                ", mApplication=" + application +
                '}';
    }
}
