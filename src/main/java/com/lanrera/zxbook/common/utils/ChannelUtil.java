package com.lanrera.zxbook.common.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.lanrera.zxbook.common.log.Logger;

/**
 * The distribution channel the APK was built for. It is read from the manifest meta-data
 * UMENG_CHANNEL, which channel packaging sets; an APK without it has the empty channel.
 */
public class ChannelUtil {

    private static final String META_CHANNEL = "UMENG_CHANNEL";
    private static final String KEY_FIRST_CHANNEL = "first_app_channel";

    /**
     * Cached for the life of the process. The empty channel is cached too, so missing meta-data is
     * not read again.
     */
    private static String channel;

    /**
     * The channel of the installed APK; it changes when an update comes from another channel.
     */
    public static synchronized String getChannel() {
        if (channel == null) {
            channel = readChannel();
        }
        return channel;
    }

    /**
     * The channel of the first APK installed on this device. It is stored the first time a
     * channel is known and kept across updates.
     */
    public static synchronized String getFirstChannel() {
        String firstChannel = PreferenceUtils.getString(KEY_FIRST_CHANNEL);
        // An empty preference means nothing stored yet. An empty channel is not stored, so a later
        // APK that has a channel can still become the first.
        if (TextUtils.isEmpty(firstChannel)) {
            firstChannel = getChannel();
            if (!TextUtils.isEmpty(firstChannel)) {
                PreferenceUtils.setString(KEY_FIRST_CHANNEL, firstChannel);
            }
        }
        return firstChannel;
    }

    private static String readChannel() {
        // AppContext must already hold the application.
        Context context = AppContext.getContext();
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null) {
                // get is used rather than getString because a number in the manifest meta-data
                // comes back as an Integer; String.valueOf turns it into text.
                Object value = metaData.get(META_CHANNEL);
                if (value != null) {
                    return String.valueOf(value);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error("readChannel: ", e);
        }
        return "";
    }
}
