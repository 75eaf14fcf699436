/*
 * Application entry point that sets up the app's shared services when the process starts.
 * attachBaseContext publishes the application to AppContext first. onCreate then runs initSdks on
 * the main thread and starts push and upgrade setup on an RxJava io thread. Finally it tries to
 * silence the framework's hidden API warning. The RxJava error handler set in initSdks also
 * receives any failure from the background setup.
 */
package com.lanrera.zxbook;

import io.reactivex.Single;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.lanrera.zxbook.common.ad.AdManager;
import com.lanrera.zxbook.common.config.ConfigManager;
import com.lanrera.zxbook.common.hybrid.HybridFactory;
import com.lanrera.zxbook.common.hybrid.ZxHybrid;
import com.lanrera.zxbook.common.log.Logger;
import com.lanrera.zxbook.common.log.WebLogHandler;
import com.lanrera.zxbook.common.network.ApiClient;
import com.lanrera.zxbook.common.network.NetworkMonitor;
import com.lanrera.zxbook.common.notify.NotificationScheduler;
import com.lanrera.zxbook.common.notify.ReadNotifyManager;
import com.lanrera.zxbook.common.push.PushManager;
import com.lanrera.zxbook.common.push.PushReceiver;
import com.lanrera.zxbook.common.stats.StatsUtils;
import com.lanrera.zxbook.common.utils.ActivityTracker;
import com.lanrera.zxbook.common.utils.AppContext;
import com.lanrera.zxbook.common.utils.TimeUtils;
import com.lanrera.zxbook.common.utils.device.UniqueIdManager;
import com.lanrera.zxbook.reader.font.FontManager;
import com.lanrera.zxbook.user.account.UserSessionProvider;
import com.lanrera.zxbook.user.checkin.CheckinManager;
import com.lanrera.zxbook.user.version.UpgradeManager;

import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class MainApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs before onCreate, so AppContext is already populated when any of the managers set up
        // below use it.
        AppContext.setApplication(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        initSdks();
        initPushAndVersion();
        Logger.debug("onCreate: 1.1.2");

        disableHiddenApiWarning();
    }

    private void initSdks() {
        com.e.a.a_2.a(this);
        Logger.init(this);
        Logger.setEnabled(false);
        // With this handler set, RxJava errors that cannot be delivered to a subscriber, including
        // one thrown in initPushAndVersion, are logged as warnings instead of reaching the
        // thread's uncaught exception handler.
        RxJavaPlugins.setErrorHandler(
                new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.warn("Only catch exception after disposable has been disposed", throwable);
                    }
                });

        ConfigManager.getInstance().init(this);
        StatsUtils.init(this);

        ActivityTracker.getInstance().register(this);
        NetworkMonitor.getInstance().init(this);

        // One session provider instance is shared by the API client and the web log handler.
        UserSessionProvider sessionProvider = new UserSessionProvider();
        ApiClient.getInstance().init(sessionProvider);
        WebLogHandler.getInstance().setClient(sessionProvider);
        UniqueIdManager.requestUniqueId();
        TimeUtils.syncServerTime();

        ConfigManager.getInstance().fetchConfig();
        CheckinManager.getInstance().updateConfig();

        AdManager.init();
        HybridFactory.setDefaultHybridClass(ZxHybrid.class);
        ReadNotifyManager.getInstance().init(this);
        NotificationScheduler.getInstance().scheduleAll();
        FontManager.getInstance().loadFonts();
        // Installed last, so an exception thrown by an earlier step of this method still goes to
        // the handler that was the default before.
        CrashHandler.getInstance().install();
    }

    private void initPushAndVersion() {
        // Runs on an io thread so this work stays off the main thread, and onCreate returns
        // without waiting for it. subscribe() has no error consumer, so a failure is passed to the
        // RxJava error handler set in initSdks.
        Single.just(this).doOnSuccess(new Consumer<MainApplication>() {
            @Override
            public void accept(MainApplication application) throws Exception {
                PushManager.getInstance().init(new PushReceiver());
                UpgradeManager.getInstance().init(application);
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe();
    }

    // Suppresses the hidden API warning shown on Android P and later
    private void disableHiddenApiWarning() {
        // API level 28 is Android P. Each reflective block below has its own catch, so a failure
        // in one is logged and the other still runs.
        if (Build.VERSION.SDK_INT >= 28) {
            try {
                Class cls = Class.forName("android.content.pm.PackageParser$Package");
                Constructor declaredConstructor = cls.getDeclaredConstructor(String.class);
                declaredConstructor.setAccessible(true);
            } catch (Exception e) {
                Logger.error(e.getMessage());
            }
            try {
                Class cls = Class.forName("android.app.ActivityThread");
                Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
                declaredMethod.setAccessible(true);
                // currentActivityThread is static, so invoke takes a null receiver and returns the
                // process's ActivityThread. Setting its mHiddenApiWarningShown flag to true makes
                // the framework treat the warning as already shown.
                Object activityThread = declaredMethod.invoke(null);
                Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
                mHiddenApiWarningShown.setAccessible(true);
                mHiddenApiWarningShown.setBoolean(activityThread, true);
            } catch (Exception e) {
                Logger.error(e.getMessage());
            }
        }
    }
}
