/*
 * Reports the device's connectivity: whether any active network or the type-1 network is
 * connected, the type-1 network's state, a short label for the active connection type, a MAC
 * address and an IPv4 address string. Every method is static and reads fresh system-service state
 * on each call, so nothing is cached between calls. getNetworkType uses getMobileNetworkGeneration
 * to split mobile connections by generation, and getWifiIpAddress formats its integer through
 * longToIp. The MAC fallback and the IP lookup only return a value when HybridSettings reports
 * debug mode.
 */
package com.lanrera.zxbook.common.hybrid.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.net.Proxy;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.lanrera.zxbook.common.hybrid.HybridSettings;

import java.net.NetworkInterface;
import java.net.SocketException;

public class NetworkUtil {
    public NetworkUtil(){

    }

    /**
     * Returns true only when a connectivity manager exists and its active network reports
     * connected; otherwise it returns false.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean ret = false;
        if(cm != null) {
            NetworkInfo cmd = cm.getActiveNetworkInfo();
            if(cmd != null && cmd.isConnected()) {
                ret = true;
            }
        }

        return ret;
    }

    /**
     * Looks up network type 1 and returns true only when its state is exactly CONNECTED, so states
     * such as CONNECTING count as false.
     */
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager mConnectivityMgr = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean ret = false;
        if(mConnectivityMgr != null) {
            NetworkInfo wifiNwInfo = mConnectivityMgr.getNetworkInfo(1);
            if(wifiNwInfo == null) {
                return false;
            }

            if(wifiNwInfo.getState() == State.CONNECTED) {
                ret = true;
            }
        }

        return ret;
    }

    /**
     * Returns the raw state of network type 1, or UNKNOWN when there is no connectivity manager or
     * no info for that network.
     */
    public static State getWifiState(Context context) {
        ConnectivityManager mConnectivityMgr = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if(mConnectivityMgr != null) {
            NetworkInfo wifiNwInfo = mConnectivityMgr.getNetworkInfo(1);
            if(wifiNwInfo == null) {
                return State.UNKNOWN;
            } else {
                return wifiNwInfo.getState();
            }
        } else {
            return State.UNKNOWN;
        }
    }

    /**
     * Returns "wifi", "2g", "3g", "4g" or "wap" for a connected active network and "none" when
     * nothing is connected. It returns the empty string when a connected network's type name is
     * neither WIFI nor MOBILE.
     */
    public static String getNetworkType(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connMgr.getActiveNetworkInfo();
        String apn = "";
        if(info != null && info.isConnected()) {
            String typeName = info.getTypeName();
            if(typeName.equalsIgnoreCase("WIFI")) {
                apn = "wifi";
            } else if(typeName.equalsIgnoreCase("MOBILE")) {
                // A mobile connection with a non-empty system default proxy host is labelled "wap"
                // without checking the generation.
                String defaultHost = Proxy.getDefaultHost();
                if(TextUtils.isEmpty(defaultHost)) {
                    int generation = getMobileNetworkGeneration(context);

                    switch(generation){
                        case 2:
                            apn = "2g";
                            break;
                        case 3:
                            apn = "3g";
                            break;
                        // getMobileNetworkGeneration returns only 2, 3 or 4, so this branch
                        // handles 4.
                        default:
                            apn = "4g";
                    }
                } else {
                    apn = "wap";
                }
            }
        } else {
            apn = "none";
        }

        return apn;
    }

    /**
     * Maps the telephony network-type code to generation 2, 3 or 4. Codes 0 to 15 each have their
     * own case, and any other code falls through to 2.
     */
    private static int getMobileNetworkGeneration(Context ctx) {
        TelephonyManager tm = (TelephonyManager)ctx.getSystemService(Context.TELEPHONY_SERVICE);
        int networktype = tm.getNetworkType();
        switch(networktype) {
            case 0:
                return 2;

            case 1:
                return 2;

            case 2:
                return 2;

            case 3:
                return 3;

            case 4:
                return 2;

            case 5:
                return 3;

            case 6:
                return 3;

            case 7:
                return 2;

            case 8:
                return 3;

            case 9:
                return 3;

            case 10:
                return 3;

            case 11:
                return 2;

            case 12:
                return 3;

            case 13:
                return 4;

            case 14:
                return 3;

            case 15:
                return 3;
        }

        return 2;
    }

    public static String getMacAddress(Context context) {
        // From API 23 on, the wlan0 interface is read directly. If the interface is absent or a
        // SocketException occurs, control continues to the WifiManager fallback.
        if (Build.VERSION.SDK_INT >= 23) {
            try {
                NetworkInterface nif = NetworkInterface.getByName("wlan0");
                if (nif != null) {
                    byte[] macBytes = nif.getHardwareAddress();
                    // A null hardware address ends the lookup with null and skips the fallback.
                    if (macBytes == null) {
                        return null;
                    }

                    StringBuilder macBuilder = new StringBuilder();
                    // Each byte becomes two upper-case hex digits, with a colon before every byte
                    // after the first, so bytes 0x00, 0x1A, 0xFF give "00:1A:FF". %X formats a
                    // negative byte as its unsigned value.
                    for (byte mac : macBytes) {
                        if(macBuilder.length() == 0){
                            macBuilder.append(String.format("%02X", mac));
                        }else{
                            macBuilder.append(String.format(":%02X", mac));
                        }
                    }

                    return macBuilder.toString();
                }
            } catch (SocketException e) {
                Log.e("NetworkUtil", "getMacAddress: " + e.toString());
            }
        }

        WifiManager wifiMng = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // The fallback runs only in debug mode; outside it, the method returns null whenever the
        // interface path found nothing.
        if (wifiMng != null && HybridSettings.isDebugMode()) {
            WifiInfo info = wifiMng.getConnectionInfo();
            if (info != null) {
                return info.getMacAddress();
            }
        }

        return null;
    }

    public static String getWifiIpAddress(Context context) {
        WifiManager wifiMng = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wifiMng != null && HybridSettings.isDebugMode()) {
            WifiInfo info = wifiMng.getConnectionInfo();
            if (info != null) {
                int i = info.getIpAddress();
                return longToIp(i);
            }
        }

        return null;
    }

    public static String longToIp(long ip) {
        return String.valueOf(ip & 255)
                + "."
                + ((ip >> 8) & 255)
                + "."
                + ((ip >> 16) & 255)
                + "."
                + ((ip >> 24) & 255);
    }
}
