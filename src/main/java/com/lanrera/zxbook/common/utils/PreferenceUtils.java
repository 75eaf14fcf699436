/*
 * Static wrapper over one private SharedPreferences file named "zxbook", opened once when the
 * class loads, so AppContext must already hold a context by then; every write goes through
 * apply(), which stores asynchronously.
 */
package com.lanrera.zxbook.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtils {
    private static SharedPreferences prefs = AppContext.getContext().getSharedPreferences("zxbook", Context.MODE_PRIVATE);

    public static boolean contains(String key) {
        return prefs.contains(key);
    }

    public static void setBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }
    public static void setLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public static void setString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public static long getLong(String key) {
        // A missing key reads as -1, so a stored -1 can only be told apart from an absent key by
        // calling contains().
        return prefs.getLong(key, -1);
    }

    public static String getString(String key) {
        return prefs.getString(key, null);
    }

    public static Boolean getBoolean(String key) {
        // A missing key reads as false; the primitive result is boxed, so this never returns null.
        return prefs.getBoolean(key, false);
    }

}
