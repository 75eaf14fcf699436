package com.lanrera.zxbook.common.hybrid.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lanrera.zxbook.common.network.NetworkMonitor;

import java.util.HashSet;
import java.util.Set;

/**
 * The network state as hybrid pages see it. Changes come from the app's NetworkMonitor and are
 * passed on to the page listeners with the new type, type name and APN name.
 */
public class SdkNetworkManager implements NetworkMonitor.NetworkListener {
    /**
     * Created lazily under the class lock and never released, so it stays registered with
     * NetworkMonitor for the life of the process.
     */
    private static SdkNetworkManager instance;

    private final Context context;
    /**
     * A set, so adding the same listener twice keeps one entry. Pages must remove their listener,
     * or the singleton keeps them reachable.
     */
    private final Set<ChangeListener> listeners = new HashSet<>();

    public interface ChangeListener {
        void onChange(int networkType, String networkTypeName, String apnName);
    }

    private SdkNetworkManager(Context context) {
        this.context = context;
        NetworkMonitor.getInstance().addListener(this);
    }

    /**
     * One instance for the app; it keeps the application context, not the activity.
     */
    public static synchronized SdkNetworkManager getInstance(Activity activity) {
        if (instance == null) {
            // Only the application context is kept, because this instance outlives the activity
            // that first asks for it.
            instance = new SdkNetworkManager(activity.getApplicationContext());
        }
        return instance;
    }

    public void addListener(ChangeListener listener) {
        listeners.add(listener);
    }

    public void removeListener(ChangeListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onNetworkChanged() {
        // The values are read once before notifying, so every listener gets the same snapshot.
        int type = getNetworkType();
        String typeName = getNetworkTypeName();
        String apnName = getApnName();
        // The loop runs over a copy, so a listener may add or remove listeners from onChange
        // without a ConcurrentModificationException.
        for (ChangeListener listener : new HashSet<>(listeners)) {
            listener.onChange(type, typeName, apnName);
        }
    }

    private NetworkInfo getActiveNetworkInfo() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no connectivity service, the getters below report no network: -1, "none" and "".
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /**
     * A ConnectivityManager.TYPE_* value, or -1 with no active network.
     */
    public int getNetworkType() {
        NetworkInfo info = getActiveNetworkInfo();
        return info == null ? -1 : info.getType();
    }

    /**
     * "WIFI", "MOBILE" and so on, or "none" with no active network.
     */
    public String getNetworkTypeName() {
        NetworkInfo info = getActiveNetworkInfo();
        return info == null ? "none" : info.getTypeName();
    }

    /**
     * The APN of a mobile network (the extra info of the active network), or "" when there is none.
     */
    public String getApnName() {
        NetworkInfo info = getActiveNetworkInfo();
        String extraInfo = info == null ? null : info.getExtraInfo();
        return extraInfo == null ? "" : extraInfo;
    }

    /**
     * The short network mode: "wifi", "2g", "3g", "4g", "wap" or "none".
     */
    public String getProxyType() {
        return NetworkUtil.getNetworkType(context);
    }

    public boolean isConnected() {
        return NetworkMonitor.getInstance().isConnected();
    }

    public boolean isMobile() {
        return NetworkMonitor.getInstance().isMobile();
    }

    public boolean isWifi() {
        return NetworkMonitor.getInstance().isWifi();
    }
}
