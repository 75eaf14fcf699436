/*
 * Reads and caches device identity values: the serial number, a tablet or box flag from a system
 * property, a telephony device ID, a network MAC address, and an ID built from them. getUniqueId
 * drives the path. Tablets and boxes get the serial number joined with the MAC address, and other
 * devices get the telephony device ID. Each value is kept in a static field once it is found
 * non-empty. The MAC address is also saved to shared preferences, so a later failed read can reuse
 * it.
 */
package com.meizu.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.meizu.sdk.Logger;
import com.meizu.device.reflect.ReflectInvoker;
import com.meizu.device.reflect.SystemProperties;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

public class DeviceUtils {

    public static String TAG = "DeviceUtils";
    private static String uniqueId = "";
    private static String deviceId = "";
    private static String macAddress = "";

    private static Boolean tabletFlag = null;
    private static Boolean boxFlag = null;

    // Cached flags that are never read or written in this class.
    private static Boolean reservedFlag = null;
    private static Boolean spareFlag = null;
    private static Boolean extraFlag = null;
    private static Boolean auxFlag = null;
    private static Boolean otherFlag = null;

    private static String serialNumber;

    /**
     * Only a non-empty property is cached. An empty result is returned as is, and the property is
     * read again on the next call.
     */
    public static String getSerialNumber() {
        if (!TextUtils.isEmpty(serialNumber)) {
            return serialNumber;
        }

        String systemProperty = SystemProperties.getSystemProperty("ro.serialno");

        if (!TextUtils.isEmpty(systemProperty)) {
            serialNumber = systemProperty;
        }
        return systemProperty;
    }

    /**
     * Returns the trimmed first line of the interface's sysfs address file. Returns null, after
     * logging, when the file is missing, empty or unreadable.
     */
    private static String readMacFromInterface(String interfaceName) {
        String macAddress = null;
        try {
            InputStream in = new FileInputStream("/sys/class/net/" + interfaceName + "/address");

            Scanner sc = new Scanner(in);
            if (sc.hasNextLine()) {
                macAddress = sc.nextLine().trim();
            }
            in.close();
        } catch (FileNotFoundException e) {
            Logger.error(TAG, "Exception : " + e.toString() + " - Cause: " + e.getCause());
        } catch (IOException e) {
            Logger.error(TAG, "Exception : " + e.toString() + " - Cause: " + e.getCause());
        }
        return macAddress;
    }

    /**
     * The flag is cached after the first read that does not throw. When the read throws, false is
     * returned and nothing is cached, so the next call tries again.
     */
    public static boolean isTablet(Context context) {
        try {
            if (tabletFlag != null) {
                return tabletFlag;
            } else {
                String prodName = SystemProperties.getSystemProperty("ro.target.product");

                if (!TextUtils.isEmpty(prodName) && "tablet".equalsIgnoreCase(prodName)) {
                    tabletFlag = true;
                } else {
                    tabletFlag = false;
                }
                return tabletFlag;
            }
        } catch (Exception e) {
            Logger.error(TAG, "Exception : " + e.toString() + " - Cause: " + e.getCause());
            return false;
        }
    }

    /**
     * Works like isTablet but matches the value box. Both read the same property, so at most one
     * of the two can be true.
     */
    public static boolean isBox(Context context) {
        try {
            if (boxFlag != null) {
                return boxFlag;
            } else {
                String prodName = SystemProperties.getSystemProperty("ro.target.product");

                if (!TextUtils.isEmpty(prodName) && "box".equalsIgnoreCase(prodName)) {
                    boxFlag = true;
                } else {
                    boxFlag = false;
                }
                return boxFlag;
            }
        } catch (Exception e) {
            Logger.error(TAG, "Exception : " + e.toString() + " - Cause: " + e.getCause());
            return false;
        }
    }

    /**
     * Tablets and boxes get serial plus MAC, upper-cased with colons removed: serial ABC123 and
     * MAC aa:bb:cc:dd:ee:ff give ABC123AABBCCDDEEFF. The ID is stored only when getMacAddress
     * returns non-null. Otherwise uniqueId stays empty and the next call builds it again.
     */
    public static String getUniqueId(Context context) {
        if (TextUtils.isEmpty(uniqueId)) {
            if (isTablet(context) || isBox(context)) {
                if (TextUtils.isEmpty(uniqueId)) {
                    StringBuilder builder = new StringBuilder();
                    String serialNumber = getSerialNumber();

                    if (serialNumber != null) {
                        builder.append(serialNumber);
                    }
                    String macAddress = getMacAddress(context);

                    if (macAddress != null) {
                        builder.append(macAddress.replace(":", "").toUpperCase());
                        uniqueId = builder.toString();
                    }
                }
            } else {
                uniqueId = getDeviceId2(context);
            }
        }
        return uniqueId;
    }

    /**
     * Tries three sources in order and stops at the first non-empty result. First a no-argument
     * getDeviceId on android.telephony.MzTelephonyManager, then getDeviceId(Context, int) on
     * com.meizu.telephony.MzTelephonymanager with the context and 0, then
     * TelephonyManager.getDeviceId(). Failures of the first two are caught, but an exception from
     * the platform call reaches the caller.
     */
    public static String getDeviceId2(Context context) {
        if (TextUtils.isEmpty(deviceId)) {

            try {
                deviceId = (String) ReflectInvoker.invokeByName("android.telephony.MzTelephonyManager", "getDeviceId", null, null);
            } catch (Exception e) {
                Logger.error(TAG, "Exception : " + e.toString() + " - Cause: " + e.getCause());
            }

            if (TextUtils.isEmpty(deviceId)) {
                try {
                    deviceId = (String) ReflectInvoker.invokeByName("com.meizu.telephony.MzTelephonymanager", "getDeviceId", new Class[]{Context.class, int.class}, new Object[]{context, 0});
                } catch (Exception e) {
                }
            }

            if (TextUtils.isEmpty(deviceId)) {
                deviceId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            }
        }
        return deviceId;
    }

    /**
     * An address read from the system is cached in memory and saved under mac_address. When
     * nothing can be read, the last saved value is returned, or the empty in-memory value if none
     * was ever saved.
     */
    public static String getMacAddress(Context context) {
        if (!TextUtils.isEmpty(macAddress)) {
            return macAddress;
        }

        SharedPreferences prefs = context.getSharedPreferences("com.meizu.toolsfortablet", Context.MODE_PRIVATE);
        String address = null;

        // From API 23 on, the address comes from sysfs files rather than WifiInfo.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // With no active network, wlan0 is tried and then eth0. With an active network, only
            // the interface matching its type is read, and any other type leaves the address null.
            if (cm == null || cm.getActiveNetworkInfo() == null) {
                address = readMacFromInterface("wlan0");

                if (TextUtils.isEmpty(address)) {
                    address = readMacFromInterface("eth0");
                }
            } else {
                NetworkInfo netInfo = cm.getActiveNetworkInfo();
                if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    address = readMacFromInterface("wlan0");
                } else if (netInfo.getType() == (ConnectivityManager.TYPE_ETHERNET)) {
                    address = readMacFromInterface("eth0");
                }
            }
        } else {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

            if (wifiManager != null) {
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();

                if (wifiInfo != null) {
                    address = wifiInfo.getMacAddress();
                }
            }
        }

        if (TextUtils.isEmpty(address)) {
            return prefs.getString("mac_address", macAddress);
        } else {
            macAddress = address;
            prefs.edit().putString("mac_address", macAddress).apply();
            return macAddress;
        }
    }
}
