/*
 * Process-wide connectivity watcher. init stores the application context and registers a receiver
 * for connectivity broadcasts, which notifies every listener without details. The query methods
 * read the active network from ConnectivityManager on each call rather than caching it. init must
 * run before any query, since the context is null until then.
 */
package com.lanrera.zxbook.common.network;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.HashSet;
import java.util.Set;

public class NetworkMonitor {

    private static final NetworkMonitor INSTANCE = new NetworkMonitor();

    private ConnectivityReceiver receiver = new ConnectivityReceiver();
    /**
     * Listeners are called in HashSet order with no arguments, so they must call getNetworkType
     * themselves, and adding the same listener twice registers it once.
     */
    private Set<NetworkListener> listeners = new HashSet<>();
    private Context context;

    public enum NetworkType {
        UNKNOWN,
        NONE,
        MOBILE,
        WIFI,
        OTHERS
    }

    public interface NetworkListener {
        void onNetworkChanged();
    }

    private NetworkMonitor() {

    }

    public static NetworkMonitor getInstance() {
        return INSTANCE;
    }

    public void init(Application context) {
        this.context = context;
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        this.context.registerReceiver(receiver, filter);
    }

    public void addListener(NetworkListener listener) {
        listeners.add(listener);
    }

    /**
     * Runs on the main thread, as registerReceiver was given no handler.
     */
    private class ConnectivityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            for (NetworkListener listener : listeners) {
                listener.onNetworkChanged();
            }
        }
    }

    public boolean isWifi() {
        return getNetworkType() == NetworkType.WIFI;
    }

    public boolean isMobile() {
        return getNetworkType() == NetworkType.MOBILE;
    }

    /**
     * True for MOBILE, WIFI and OTHERS; UNKNOWN and NONE count as disconnected.
     */
    public boolean isConnected() {
        return getNetworkType() != NetworkType.UNKNOWN
                && getNetworkType() != NetworkType.NONE;
    }

    public NetworkType getNetworkType() {
        // No ConnectivityManager gives UNKNOWN, and no active network, or one that is not
        // available or not connected, gives NONE. Wi-Fi gives WIFI, the five mobile types give
        // MOBILE, and anything else, e.g. TYPE_ETHERNET, gives OTHERS.
        NetworkType networkType = NetworkType.UNKNOWN;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info != null) {
                if (!info.isAvailable() || !info.isConnected()) {
                    networkType = NetworkType.NONE;
                } else {
                    switch (info.getType()) {
                        case ConnectivityManager.TYPE_WIFI:
                            networkType = NetworkType.WIFI;
                            break;
                        case ConnectivityManager.TYPE_MOBILE:
                        case ConnectivityManager.TYPE_MOBILE_DUN:
                        case ConnectivityManager.TYPE_MOBILE_HIPRI:
                        case ConnectivityManager.TYPE_MOBILE_MMS:
                        case ConnectivityManager.TYPE_MOBILE_SUPL:
                            networkType = NetworkType.MOBILE;
                            break;
                        default:
                            networkType = NetworkType.OTHERS;
                            break;
                    }
                }
            } else {
                networkType = NetworkType.NONE;
            }
        } else {
            networkType = NetworkType.UNKNOWN;
        }
        return networkType;
    }

    /**
     * Lower-case labels that HeaderInterceptor sends in the net header.
     */
    public String typeToString(NetworkType networkType) {
        switch (networkType) {
            case UNKNOWN:
                return "unknown";
            case NONE:
                return "none";
            case MOBILE:
                return "mobile";
            case WIFI:
                return "wifi";
            case OTHERS:
                return "others";
        }
        return null;
    }
}
