/*
 * Reports network state to the page: connection type, whether any network or Wi-Fi is connected,
 * Wi-Fi state, MAC address and Wi-Fi IP address. NetworkUtil reads each value, with the activity
 * as context.
 */
package com.lanrera.zxbook.common.hybrid.handler;

import com.lanrera.zxbook.common.hybrid.handler.base.BaseUrlHandler;
import com.lanrera.zxbook.common.hybrid.method.HandlerMethod;
import com.lanrera.zxbook.common.hybrid.utils.NetworkUtil;

/**
 * 网络状态相关接口
 */
public class NetworkStatusUrlHandler extends BaseUrlHandler {

    @HandlerMethod
    public String getType(){
        return NetworkUtil.getNetworkType(activity);
    }

    @HandlerMethod
    public boolean checkAvailable(){
        return NetworkUtil.isNetworkConnected(activity);
    }

    @HandlerMethod
    public boolean checkWlanEnable() {
        return NetworkUtil.isWifiConnected(activity);
    }

    @HandlerMethod
    public String getWifiState() {
        // The Wi-Fi state object is sent as its toString text.
        return NetworkUtil.getWifiState(activity).toString();
    }

    @HandlerMethod
    public String getMacAddress() {
        return NetworkUtil.getMacAddress(activity);
    }

    @HandlerMethod
    public String getIpAddress() {
        return NetworkUtil.getWifiIpAddress(activity);
    }

}
