/*
 * Exposes the device's network state to hybrid page code through handler methods, each of which
 * asks the manager from SdkNetworkManager.getInstance(activity) for one value. The class also acts
 * as a change listener. onListen pushes the current state as a NetworkBean, then registers for
 * updates. Each onChange forwards a fresh NetworkBean through onEvent, and onRemoveListen and
 * onDestroy both unregister so no further changes are delivered.
 */
package com.lanrera.zxbook.common.hybrid.event;

import android.support.annotation.Keep;

import com.lanrera.zxbook.common.hybrid.method.HandlerMethod;
import com.lanrera.zxbook.common.hybrid.utils.SdkNetworkManager;

public class NetworkEvent extends EventBase implements SdkNetworkManager.ChangeListener {
    @HandlerMethod
    public int getNetworkType() {
        return SdkNetworkManager.getInstance(activity).getNetworkType();
    }

    @HandlerMethod
    public String getNetworkName() {
        return SdkNetworkManager.getInstance(activity).getNetworkTypeName();
    }

    /**
     * The manager's APN name is returned as the "mode", matching the networkMode field filled in
     * NetworkBean.
     */
    @HandlerMethod
    public String getNetworkMode() {
        return SdkNetworkManager.getInstance(activity).getApnName();
    }

    /**
     * Despite the name, this returns the manager's proxy type rather than a shortened form of
     * getNetworkMode's APN name.
     */
    @HandlerMethod
    public String getShortNetworkMode() {
        return SdkNetworkManager.getInstance(activity).getProxyType();
    }

    @HandlerMethod
    public boolean isNetworkAvailable() {
        return SdkNetworkManager.getInstance(activity).isConnected();
    }

    @HandlerMethod
    public boolean isMobileNetwork() {
        return SdkNetworkManager.getInstance(activity).isMobile();
    }

    @HandlerMethod
    public boolean isWlanNetwork() {
        return SdkNetworkManager.getInstance(activity).isWifi();
    }

    @Override
    protected void onListen() {
        SdkNetworkManager networkManager = SdkNetworkManager.getInstance(activity);
        // The current state is sent before registering, so a new listener gets an initial value
        // without waiting for the network to change.
        onEvent(new NetworkBean(networkManager.getNetworkType(), networkManager.getNetworkTypeName(), networkManager.getApnName()));
        networkManager.addListener(this);
    }

    @Override
    protected void onRemoveListen() {
        SdkNetworkManager.getInstance(activity).removeListener(this);
    }

    /**
     * Unregistering here as well stops changes from reaching this event once it is destroyed, even
     * if onRemoveListen was never called.
     */
    @Override
    public void onDestroy() {
        SdkNetworkManager.getInstance(activity).removeListener(this);
    }

    @Override
    public void onChange(int networkType, String networkTypeName, String apnName) {
        // Builds the same three-field bean as onListen, so initial and later events have one
        // shape.
        onEvent(new NetworkBean(networkType, networkTypeName, apnName));
    }


    @Keep
    static class NetworkBean {
        private int networkType;
        private String networkName;
        private String networkMode;

        public NetworkBean(int networkType, String networkName, String networkMode) {
            this.networkType = networkType;
            this.networkName = networkName;
            this.networkMode = networkMode;
        }

        public int getNetworkType() {
            return networkType;
        }

        public void setNetworkType(int networkType) {
            this.networkType = networkType;
        }

        public String getNetworkName() {
            return networkName;
        }

        public void setNetworkName(String networkName) {
            this.networkName = networkName;
        }

        public String getNetworkMode() {
            return networkMode;
        }

        public void setNetworkMode(String networkMode) {
            this.networkMode = networkMode;
        }
    }
}
