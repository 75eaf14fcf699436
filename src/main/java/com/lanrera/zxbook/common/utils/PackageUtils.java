/*
 * Installs APK files and reads installed package versions. installApk hands the file to the system
 * installer through an ACTION_VIEW intent. installApkSilently reaches hidden package-manager
 * members by reflection and reports the outcome through InstallCallback. getPackageInfo returns
 * null for a missing package, and the version getters turn that into '' or 0, which the version
 * limits in IntentUtils.handleUri rely on.
 */
package com.lanrera.zxbook.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.lanrera.zxbook.common.log.Logger;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class PackageUtils {

    public static void installApk(Context context, File file) {
        try {
            //跳到系统的packageinstaller进行apk安装
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri data;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                data = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                data = Uri.fromFile(file);
            }
            // A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.setDataAndType(data, "application/vnd.android.package-archive");
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.error("install error", e);
        }
    }

    /**
     * Reports the outcome through callback. Any exception while setting up or calling
     * installPackage is logged and reported as false right away.
     */
    public static void installApkSilently(Context context, File file, final InstallCallback callback) {
        try {
            final com.c.a.a.a_2 pmStaticHelper = new com.c.a.a.a_2(PackageManager.class);
            int installReplaceExisting = (int) pmStaticHelper.b("INSTALL_REPLACE_EXISTING");
            final int installSucceeded = (int) pmStaticHelper.b("INSTALL_SUCCEEDED");

            final com.c.a.a.c_2 pm = new com.c.a.a.c_2(context.getPackageManager());

            com.c.a.a.a_2 mPackageInstallObserver = new com.c.a.a.a_2("android.content.pm.IPackageInstallObserver");
            Object packageInstallObserverProxy = Proxy.newProxyInstance(
                    mPackageInstallObserver.d().getClassLoader(),
                    new Class[]{mPackageInstallObserver.d()},
                    new InvocationHandler() {
                        @Override
                        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                            if (callback != null) {
                                callback.onInstallResult(file, (int) args[1] == installSucceeded);
                            }
                            return null;
                        }
                    });

            pm.a("installPackage", new Object[]{Uri.class, Uri.fromFile(file), mPackageInstallObserver,
                    packageInstallObserverProxy, int.class, installReplaceExisting, String.class, null});

        } catch (Exception e) {
            Log.e("PackageUtil", e.toString());
            if (callback != null) {
                callback.onInstallResult(file, false);
            }
        }
    }

    /**
     * Flags 0 asks for basic info only. A missing package gives null instead of
     * NameNotFoundException.
     */
    @Nullable
    public static PackageInfo getPackageInfo(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            return packageInfo;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getVersionName(Context context, String packageName) {
        PackageInfo packageInfo = getPackageInfo(context, packageName);
        return packageInfo == null ? "" : packageInfo.versionName;
    }

    public static int getVersionCode(Context context, String packageName) {
        PackageInfo packageInfo = getPackageInfo(context, packageName);
        return packageInfo == null ? 0 : packageInfo.versionCode;
    }

    /**
     * Receives the APK file and whether the installation succeeded.
     */
    public interface InstallCallback {
        void onInstallResult(File file, boolean success);
    }
}
