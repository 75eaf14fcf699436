/*
 * Decides whether the plugin may be updated and, if so, downloads it into the cache directory.
 * update checks the current network class against flags stored in the MZ_AD_CONFIG preferences. It
 * then runs a PluginUpdater request with a random file name and the stored check interval, and
 * returns the downloaded file or null.
 */
package com.meizu.advertise.api;

import android.content.Context;
import android.content.SharedPreferences;

import com.meizu.plugin.UpdateListener;
import com.meizu.advertise.log.AdLog;
import com.meizu.advertise.util.NetworkUtils;
import com.meizu.update.core.PluginUpdater;
import com.meizu.update.model.UpdateRequest;

import java.io.File;
import java.util.UUID;

public class AdUpdater implements UpdateListener {
    private Context mContext;

    public AdUpdater(Context context) {
        mContext = context.getApplicationContext();
    }

    private long getCheckInterval() {
        SharedPreferences preferences = mContext.getSharedPreferences("MZ_AD_CONFIG", Context.MODE_PRIVATE);
        // The default is 86400000 ms, which is one day; a stored value of 0 or less also falls
        // back to it.
        long interval = preferences.getLong("UPDATE_CHECK_INTERVAL", 86400000L);

        if (interval <= 0) {
            interval = 86400000L;
        }

        AdLog.log("update check interval: " + interval);
        return interval;
    }

    // 是否允许强网络下载
    private boolean getStrongNetworkUpdate() {
        SharedPreferences preferences = mContext.getSharedPreferences("MZ_AD_CONFIG", Context.MODE_PRIVATE);
        boolean value = preferences.getBoolean("STRONG_NETWORK_UPDATE", true);
        return value;
    }

    private static String getUUID() {
        String uuid = UUID.randomUUID().toString();
        // Removes the four hyphens from the 36-character UUID, leaving 32 hex characters to use as
        // the cache file name.
        return uuid.substring(0, 8) + uuid.substring(9, 13) +
                uuid.substring(14, 18) + uuid.substring(19, 23) + uuid.substring(24);
    }

    // 是否允许弱网络下载
    private boolean getWeakNetworkUpdate() {
        SharedPreferences preferences = mContext.getSharedPreferences("MZ_AD_CONFIG", Context.MODE_PRIVATE);
        boolean value = preferences.getBoolean("WEAK_NETWORK_UPDATE", false);
        return value;
    }

    // 是否允许更新
    private boolean isUpdateEnable() {
        int networkClass = NetworkUtils.getNetworkClass(mContext);
        AdLog.log("networkClass: " + networkClass);

        // Classes 1 to 3 follow the weak-network flag, which defaults to false. Class 4 follows
        // the strong-network flag, which defaults to true. Any other value blocks the update.
        switch (networkClass) {
            case 1:
            case 2:
            case 3:
                return getWeakNetworkUpdate();
            case 4:
                return getStrongNetworkUpdate();
            default:
                return false;
        }
    }

    @Override
    public File update(String url, String checksum, int checksumType) {
        boolean updateEnable = isUpdateEnable();
        AdLog.log("updateEnable: " + updateEnable);
        if (!updateEnable) {
            // 下载条件不满足，直接返回
            return null;
        }

        AdLog.log("update start...");

        try {
            String uuid = getUUID();
            File targetFile = new File(mContext.getCacheDir(), uuid);
            UpdateRequest request = new UpdateRequest();
            request.setUrl(url);
            request.setChecksum(checksum);
            request.setTargetPath(targetFile.getAbsolutePath());
            request.setMode(0);
            // The interval is narrowed to int; the default of 86400000 fits within the int range.
            request.setInterval(Long.valueOf(getCheckInterval()).intValue());

            // An exception from this request is logged and yields null, the same result as when no
            // update is available.
            boolean updated = PluginUpdater.performUpdate(mContext, request);
            if (updated) {
                AdLog.log("update success: " + targetFile.getAbsolutePath());
                return targetFile;
            } else {
                AdLog.log("no plugin update info");
            }
        } catch (Exception e) {
            AdLog.log("update fail", e);
        }

        return null;
    }
}
