/*
 * Host-side entry point that installs the ad plugin and hands its class loader to the wrapper
 * classes. init stores the application context and starts the install. getClassLoader and
 * newPluginContext then wait in waitForInstall until the install ends or the timeout runs out, and
 * only the first such wait blocks. The nested Proxy calls the plugin's static AdManager methods by
 * reflection. handleException reports reflective failures back through the plugin loader.
 */
package com.meizu.advertise.api;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.meizu.plugin.PluginInstance;
import com.meizu.plugin.PluginLoader;
import com.meizu.plugin.PluginOptions;
import com.meizu.advertise.log.AdLog;
import com.meizu.advertise.loader.AdDataLoaderProxy;
import com.meizu.reflect.PluginReflector;
import com.meizu.stats.StatsManager;

import java.util.Map;

public class AdManager {
    /**
     * The default wait for the install, in milliseconds. install() sets it to 0 when the plugin is
     * already installed, so callers then never block.
     */
    private static final long TIMEOUT = 500;

    private static final Object sLock = new Object();
    private static Context sContext;
    /**
     * Becomes true when an install attempt ends, whether or not it succeeded. It means the wait is
     * over, not that the plugin works.
     */
    private static boolean sInstalled;
    private static long sTimeout = TIMEOUT;
    private static Handler sMainHandler;
    private static AdDataLoaderProxy sAdDataLoaderProxy = new AdDataLoaderProxy();
    /**
     * Set after the first timed wait so that later calls to waitForInstall return at once.
     */
    private static boolean sWaited;
    private static String sAppId;
    /**
     * Records a preload request made before the install finished, so install() can run it once the
     * class loader exists.
     */
    private static boolean sPreload;

    private AdManager() {
    }

    public static AdDataLoader getAdDataLoader() {
        return sAdDataLoaderProxy;
    }

    public static ClassLoader getClassLoader() throws Exception {
        waitForInstall();
        return PluginLoader.loadClassLoader("com.meizu.advertise.plugin");
    }

    public static Context getContext() {
        return sContext;
    }

    public static void handleException(Exception e) {
        if (sContext == null) {
            AdLog.logError("Uninitialized!");
            return;
        }
        AdLog.log("handle exception", e);
        PluginLoader.reportException(sContext, e, "com.meizu.advertise.plugin");
    }

    /**
     * Only the first call takes effect; later calls, even with another appId, return unchanged.
     * Keeping the application context avoids holding on to an Activity.
     */
    public static synchronized void init(Context context, String appId) {
        if (sContext != null) {
            return;
        }
        if (context instanceof Application) {
            sContext = context;
        } else {
            sContext = context.getApplicationContext();
        }
        sAppId = appId;
        installPlugin();
        Log.d("AdLog-Host", "package: " + context.getPackageName() + ", host version: 4.5.17");
    }

    private static PluginInstance install() {
        sTimeout = PluginLoader.isInstalled(sContext, "4.5.17") ? 0 : sTimeout;
        PluginOptions options = new PluginOptions();
        options.setPackageName("com.meizu.advertise.plugin");
        options.setVersionName("4.5.17");
        options.setVersionCode(4005017);
        options.setMinHostVersion("4.5.17");
        options.setApkName("com.meizu.advertise.plugin.apk");
        options.setStrictVersion(false);
        options.setSilentInstall(false);
        options.setUpdater(new AdUpdater(sContext));

        PluginInstance pluginInstance = PluginLoader.install(sContext, options);

        // A null instance means no plugin was produced, so init, setAppId and preload are all
        // skipped.
        if (pluginInstance != null) {
            ClassLoader classLoader = pluginInstance.getClassLoader();
            Proxy.init(pluginInstance.createContext(sContext), classLoader);
            Proxy.setAppId(sAppId, classLoader);

            if (sPreload) {
                Proxy.preload(classLoader);
            }
        }

        return pluginInstance;
    }

    private static void installPlugin() {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                try {
                    install();
                } finally {
                    // This runs in finally so that waiters are woken even if install() throws.
                    // notifyAll ends each pending wait early.
                    synchronized (sLock) {
                        sInstalled = true;
                        sLock.notifyAll();
                    }
                }
            }
        };

        // On the main thread the install runs on a new thread, so init returns at once. On any
        // other thread it runs inline, and init returns only after it finishes.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            new Thread(r, "AdSdk-plugin-load").start();
        } else {
            r.run();
        }
    }

    public static Context newPluginContext(Context context) throws Exception {
        waitForInstall();
        return PluginLoader.createPluginContext(context, "com.meizu.advertise.plugin");
    }

    private static void onEvent(String appId, String shortName, Map<String, String> params) {
        StatsManager.forEvents(sContext, true).onEvent(appId, shortName, params);
    }

    private static void onEventLib(String appId, String shortName, Map<String, String> params) {
        StatsManager.forEvents(sContext, true).onEvent(appId, shortName, params);
    }

    private static void onPageStart(String appId) {
        StatsManager.forPages(sContext, true).onPageStart(appId);
    }

    private static void onPageStop(String appId) {
        StatsManager.forPages(sContext, true).onPageStop(appId);
    }

    public static boolean preload() {
        sPreload = true;

        // If the install has not finished, only the flag is set and false is returned; install()
        // then performs the preload itself.
        return sInstalled && Proxy.preload();
    }

    public static void runOnMainThread(Runnable r) {
        if (sMainHandler == null) {
            sMainHandler = new Handler(Looper.getMainLooper());
        }
        sMainHandler.post(r);
    }

    public static void setTimeout(long timeout) {
        sTimeout = timeout;
    }

    /**
     * Returns without waiting when the class is uninitialized, the install is done, the timeout is
     * 0 or less, or a wait has already happened. With the default 500 ms, the first caller blocks
     * up to 500 ms. A later caller returns at once even if the install is still running.
     */
    private static void waitForInstall() {
        if (sContext == null) {
            AdLog.logError("Uninitialized");
            return;
        }

        if (sInstalled) {
            return;
        }

        if (sTimeout <= 0) {
            return;
        }

        if (sWaited) {
            return;
        }

        // sInstalled is checked again under the lock because the install thread may have finished
        // and notified before this thread got here.
        synchronized (sLock) {
            if (sInstalled) {
                return;
            }

            try {
                sLock.wait(sTimeout);
            } catch (InterruptedException e) {
                AdLog.log("Interrupted!", e);
            } finally {
                sWaited = true;
                if (!sInstalled) {
                    AdLog.logError("plugin is not installed complete.");
                }
            }
        }
    }

    /**
     * Invokes static methods of the plugin's AdManager class by reflection. Every failure goes to
     * handleException and becomes a null or false result.
     */
    public static class Proxy {
        private static final String DELEGATE_CLASS_NAME = "com.meizu.advertise.plugin.AdManager";

        public static Object getAdDataLoader() {
            try {
                return PluginReflector.load(getClassLoader(), DELEGATE_CLASS_NAME)
                        .getMethod("getAdDataLoader").invoke(null);
            } catch (Exception e) {
                handleException(e);
            }
            return null;
        }

        static void init(Context pluginContext, ClassLoader classLoader) {
            try {
                PluginReflector.load(classLoader, DELEGATE_CLASS_NAME)
                        .getMethod("init", Context.class).invoke(null, pluginContext);
            } catch (Exception e) {
                handleException(e);
            }
        }

        static boolean preload() {
            try {
                return preload(getClassLoader());
            } catch (Exception e) {
                handleException(e);
            }

            return false;
        }

        static boolean preload(ClassLoader classLoader) {
            try {
                Object object = PluginReflector.load(classLoader, DELEGATE_CLASS_NAME)
                        .getMethod("preload").invoke(null);
                // If the result is not a Boolean, the cast throws; the exception is reported and
                // false is returned.
                return (boolean) object;
            } catch (Exception e) {
                handleException(e);
            }

            return false;
        }

        static void setAppId(String appId, ClassLoader classLoader) {
            try {
                PluginReflector.load(classLoader, DELEGATE_CLASS_NAME)
                        .getMethod("setAppId", String.class).invoke(null, appId);
            } catch (Exception e) {
                handleException(e);
            }
        }
    }
}
