/*
 * Contract for the device id, serial and model, with one implementation picked per ROM by
 * DeviceUtils.
 */
package com.lanrera.zxbook.common.utils.device;

/**
 * 获取deviceId的方案
 */
interface DeviceInfo {
    String getDeviceId();

    String getSerial();

    String getModel();
}
