/*
 * Gives the page read-only device facts. Identifiers and model come from DeviceUtils, OS version
 * values from android.os.Build, and IMSI and phone number from SimCardUtils using the activity as
 * context.
 */
package com.lanrera.zxbook.common.hybrid.handler;

import android.os.Build;

import com.lanrera.zxbook.common.hybrid.handler.base.BaseUrlHandler;
import com.lanrera.zxbook.common.hybrid.method.HandlerMethod;
import com.lanrera.zxbook.common.utils.SimCardUtils;
import com.lanrera.zxbook.common.utils.device.DeviceUtils;

/**
 * 设备相关属性
 *
 */
public class DeviceInfoUrlHandler extends BaseUrlHandler {

    @HandlerMethod
    public String getIMEI() {
        return DeviceUtils.getDeviceId();
    }

    @HandlerMethod
    public String getSN() {
        return DeviceUtils.getSerial();
    }

    @HandlerMethod
    public String getModel() {
        return DeviceUtils.getDeviceModel();
    }

    @HandlerMethod
    public int getAndroidSdkLevel() {
        // SDK_INT is the API level as an integer, while getAndroidVersion returns the user-visible
        // release string, such as "9".
        return Build.VERSION.SDK_INT;
    }

    @HandlerMethod
    public String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    @HandlerMethod
    public String getFlymeVersion() {
        // Returns Build.DISPLAY, the build's display ID string.
        return Build.DISPLAY;
    }

    @HandlerMethod
    public String getDefaultIMSI() {
        return SimCardUtils.getImsi(activity);
    }

    @HandlerMethod
    public String getDefaultPhoneNumber() {
        return SimCardUtils.getPhoneNumber(activity);
    }


}
