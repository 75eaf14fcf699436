/*
 * Used on Flyme ROMs: tries vendor-specific reflective lookups first and falls back to the
 * parent's platform logic when they yield nothing. The device id and model are cached in static
 * fields that all instances share, separate from the parent's instance caches. The serial is
 * recomputed on every call.
 */
package com.lanrera.zxbook.common.utils.device;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;

import com.lanrera.zxbook.common.log.Logger;
import com.lanrera.zxbook.common.reflect.Reflect;
import com.lanrera.zxbook.common.reflect.SystemPropertyUtils;
import com.lanrera.zxbook.common.utils.AppContext;

/**
 * 兼容Mz获取deviceId
 */
class MzDeviceInfo extends DefaultDeviceInfo {

    /**
     * Static, so the first resolved id is kept for the whole process. It hides the parent's field
     * of the same name.
     */
    private static String imei;
    private static String model;

    /**
     * 通过反射调用Mz的接口获取deviceId，均失败时走默认方法
     */
    @Override
    public String getDeviceId() {
        if (imei != null) {
            return imei;
        }

        Context mContext = AppContext.getContext();

        if (TextUtils.isEmpty(imei)) {
            try {
                // Two vendor telephony classes are tried in turn; an exception or an empty result
                // moves on to the next one.
                imei = (String) Reflect.invokeStaticMethod("android.telephony.MzTelephonyManager", "getDeviceId", null);
            } catch (Exception e) {
                Log.e("MzDevice", "getIMEI :" + e.toString());
            }

            if (TextUtils.isEmpty(imei)) {
                try {
                    imei = (String) Reflect.invokeStaticMethod("com.meizu.telephony.MzTelephonymanager", "getDeviceId", null);
                } catch (Exception e) {
                    Log.e("MzDevice", "getIMEI :" + e.toString());
                }
            }

        }

        if (imei != null && imei.length() > 0) {
            return imei;
        }

        //如果Mz的所有方法都失效了，则用默认方法来走。
        Log.e("MzDevice", "Get Mz Device IMEI " + imei);
        // The parent's result, the IMEI or ANDROID_ID, is stored here as well, so the fallback
        // runs once per process.
        imei = super.getDeviceId();
        return imei;
    }

    @Override
    public String getSerial() {
        Context context = AppContext.getContext();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Build.getSerial needs READ_PHONE_STATE on API 26+. Without it the ro.serialno
            // property is used instead, and a null or empty value becomes "unknown".
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                String serial = SystemPropertyUtils.get("ro.serialno");
                return (serial == null || serial.length() == 0) ? "unknown" : serial;
            }
            // Unlike the parent, a platform value of "unknown" is returned as is, with no property
            // fallback and no caching.
            return Build.getSerial();
        } else {
            return Build.SERIAL;
        }
    }

    @Override
    public String getModel() {
        if (model != null) {
            return model;
        }
        try {
            // Reads the MZ_MODEL static field of android.os.BuildExt; only missing-field and
            // argument errors are caught here.
            model = (String) Reflect.getStaticField("android.os.BuildExt", "MZ_MODEL");
        } catch (NoSuchFieldException e) {
            Logger.warn("MzDevice", e.getMessage(), e);
        } catch (IllegalArgumentException e) {
            Logger.warn("MzDevice", e.getMessage(), e);
        }
        // A null or "unknown" vendor model falls back to Build.MODEL, which is then cached in the
        // static field.
        if (model == null || model.equalsIgnoreCase("unknown")) {
            model = super.getModel();
        }
        return model;
    }
}
