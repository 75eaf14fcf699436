/*
 * Resolves the device id, serial and model from Android platform APIs. The id and serial are
 * cached in instance fields, so later calls on the same object skip the lookups. DeviceUtils
 * creates this class when the ROM is not detected as Flyme, and MzDeviceInfo extends it and falls
 * back to its methods.
 */
package com.lanrera.zxbook.common.utils.device;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;

import com.lanrera.zxbook.common.reflect.SystemPropertyUtils;
import com.lanrera.zxbook.common.utils.AppContext;

public class DefaultDeviceInfo implements DeviceInfo {

    /**
     * Cached device id: the IMEI when it can be read, otherwise the ANDROID_ID.
     */
    private String imei;
    private String serialNumber;

    @Override
    @SuppressLint("HardwareIds")
    public String getDeviceId() {
        if (imei != null) {
            return imei;
        }

        Context context = AppContext.getContext();
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The IMEI is read only when READ_PHONE_STATE is granted and a telephony service exists;
        // without either, the method goes straight to ANDROID_ID.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED && tm != null) {
            // API 26 added getImei; earlier releases expose the IMEI through getDeviceId.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                imei = tm.getImei();
            } else {
                imei = tm.getDeviceId();
            }
        }

        // ANDROID_ID covers a missing permission, a device with no telephony service, and an IMEI
        // call that returned null.
        if (imei == null) {
            imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return imei;
    }

    @Override
    public String getSerial() {
        if (serialNumber != null) {
            return serialNumber;
        }
        Context context = AppContext.getContext();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                String serial = Build.getSerial();
                // The platform reports an unavailable serial as the literal "unknown". It is left
                // unset here so that the system property fallback below runs.
                if (!"unknown".equals(serial)) {
                    serialNumber = serial;
                }
            }
        } else {
            String serial = Build.SERIAL;
            if (!"unknown".equals(serial)) {
                serialNumber = serial;
            }
        }
        // When the platform gave nothing usable, the ro.serialno system property is read, and its
        // value is stored and returned.
        if (serialNumber == null || serialNumber.length() == 0) {
            serialNumber = SystemPropertyUtils.get("ro.serialno");
        }
        return serialNumber;
    }

    @Override
    public String getModel() {
        return Build.MODEL;
    }
}
