/*
 * Static helpers that read device, display, locale, package and location details through the
 * application context from AppContext. The device id, serial and device model come from a
 * DeviceInfo object created lazily and chosen once by isFlymeRom: MzDeviceInfo on Flyme ROMs,
 * DefaultDeviceInfo otherwise. The Flyme and international-build checks probe android.os.BuildExt
 * by reflection and cache their answers in Boolean fields, where null means not yet checked. Most
 * other methods read platform values afresh on each call.
 */
package com.lanrera.zxbook.common.utils.device;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.util.DisplayMetrics;
import android.util.Log;

import com.reflect.helper.core.ReflectTarget;
import com.lanrera.zxbook.common.reflect.Reflect;
import com.lanrera.zxbook.common.utils.AppContext;

import java.util.Locale;

/**
 * 设备信息
 */
public class DeviceUtils {

    /**
     * Created on first use by getDeviceInfo and reused for every later id, serial and model query.
     */
    private static DeviceInfo deviceInfo;
    /**
     * Null until the first isFlymeRom check, then holds the detected answer for the rest of the
     * process.
     */
    private static Boolean isFlyme;
    private static Boolean isInternational;

    private static DeviceInfo getDeviceInfo() {
        if (deviceInfo == null) {
            if (isFlymeRom()) {
                deviceInfo = new MzDeviceInfo();
            } else {
                deviceInfo = new DefaultDeviceInfo();
            }
        }
        return deviceInfo;
    }

    // OS版本
    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    // 手机型号
    public static String getModel() {
        // Reads Build.MODEL directly, whereas getDeviceModel may return the Flyme-specific model
        // from MzDeviceInfo.
        return Build.MODEL;
    }

    // 分辨率
    public static String getResolution() {
        DisplayMetrics dm = AppContext.getContext().getResources().getDisplayMetrics();
        // Width comes before height, in raw pixels; a 1080 by 1920 portrait screen gives
        // "1080*1920".
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    //  dp转为px
    public static int dpToPx(float dpVal) {
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel: 10dp at
        // density 2.75 gives 27.5 + 0.5 = 28.0, so 28.
        return (int) (dpVal * AppContext.getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    //  locale
    public static Locale getLocale() {
        Resources resources = AppContext.getContext().getResources();
        Configuration configuration = resources.getConfiguration();
        // Uses the locale of the app's current resource configuration, which can differ from the
        // Locale.getDefault used by getLanguageTag.
        return configuration.locale;
    }

    public static String getLocaleString() {
        Locale locale = getLocale();
        return locale != null ? locale.toString() : null;
    }

    public static String getLanguage() {
        Locale locale = getLocale();
        if (locale != null && locale.getLanguage() != null) {
            return locale.getLanguage();
        } else {
            return null;
        }
    }

    // 获取app的包名
    public static String getAppPackageName() {
        return AppContext.getContext().getPackageName();
    }

    // 获取app的版本名
    public static String getVersionName() {
        PackageInfo pi = null;
        try {
            PackageManager pm = AppContext.getContext().getPackageManager();
            // Flags of 0 request only basic package info. A NameNotFoundException is printed, and
            // null is then returned.
            pi = pm.getPackageInfo(getAppPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return pi != null ? pi.versionName : null;
    }

    // 获取app的版本号
    public static int getVersionCode() {
        PackageInfo pi = null;
        try {
            PackageManager pm = AppContext.getContext().getPackageManager();
            pi = pm.getPackageInfo(getAppPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Returns 0 when the package lookup failed.
        return pi != null ? pi.versionCode : 0;
    }

    //  厂商
    public static String getBrand() {
        return Build.BRAND;
    }

    //  客户端id
    public static String getDeviceId() {
        return getDeviceInfo().getDeviceId();
    }

    //  序列号
    public static String getSerial() {
        return getDeviceInfo().getSerial();
    }

    // 手机型号
    public static String getDeviceModel() {
        return getDeviceInfo().getModel();
    }

    private static LocationManager getLocationManager() {
        Context context = AppContext.getContext();
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager;
    }

    public static Location getLastLocation() {
        Location location = null;
        // Without fine location permission, no lookup happens and null is returned.
        if (ActivityCompat.checkSelfPermission(AppContext.getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationManager locationManager = getLocationManager();
            // The passive provider only reports fixes that other components already obtained, so
            // the result can be null or stale; no new fix is requested.
            location = locationManager == null ? null : locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
        }
        return location;
    }

    //获取LocaleTag
    public static String getLanguageTag() {
        Locale locale = Locale.getDefault();
        // Built from the default locale with both parts lower-cased: Locale.US yields "en-us", and
        // a locale with no country yields "en-".
        return locale.getLanguage().toLowerCase() + "-" + locale.getCountry().toLowerCase();
    }

    /**
     * 判断是否为Flyme系统
     */
    public static synchronized boolean isFlymeRom() {
        // The method is synchronized on the class, so concurrent first calls probe only once.
        if (isFlyme != null) {
            return isFlyme;
        }

        try {
            // Only whether the call succeeds matters; its return value is ignored. Any exception,
            // including a missing BuildExt class, marks the ROM as non-Flyme.
            Reflect.invokeStaticMethod("android.os.BuildExt", "isFlymeRom", null);
            isFlyme = true;
        } catch (Exception e) {
            isFlyme = false;
            Log.e("DeviceUtils", "isFlymeRom :" + e.toString());
        }
        Log.i("DeviceUtils", "isFlymeRom: " + isFlyme);
        return isFlyme;
    }

    /**
     * 判断魔改系统是否为国际版
     */
    public static synchronized boolean isProductInternational() {
        if (isInternational != null) {
            return isInternational;
        }
        try {
            // A successful call caches the returned Boolean for later calls.
            isInternational = (Boolean) new ReflectTarget("android.os.BuildExt").invoke("isProductInternational", new Object[0]);
            return isInternational;
        } catch (Exception e) {
            Log.e("DeviceUtils", "isProductInternational :" + e.toString());
        }
        // On failure nothing is cached, so the next call probes again.
        return false;
    }
}
