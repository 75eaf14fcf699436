/*
 * Sets the navigation bar color and icon tint through the public Window API and through two Window
 * methods looked up by reflection once, when the class loads. A method missing on the device
 * leaves its field null, and the matching step becomes a no-op. Invocation errors are only logged.
 */
package com.lanrera.zxbook.common.utils;

import android.os.Build;
import android.view.Window;

import com.lanrera.zxbook.common.log.Logger;

import java.lang.reflect.Method;

public class NavigationBarUtils {

    private static Method forcedNavigationBarColorMethod;
    private static Method navigationBarIconColorMethod;

    static {
        try {
            forcedNavigationBarColorMethod = Window.class.getDeclaredMethod(
                    "setForcedNavigationBarColor",
                    boolean.class);
        } catch (Exception e) {
            Logger.debug("no such method: Window.setForcedNavigationBarColor");
        }
        try {
            navigationBarIconColorMethod = Window.class.getDeclaredMethod(
                    "setNavigationBarIconColor",
                    boolean.class);
        } catch (Exception e) {
            Logger.debug("no such method: Window.setNavigationBarIconColor");
        }
    }

    public static void setNavigationBarColor(Window window, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setNavigationBarColor(color);
        }
        // On devices that have it, the forced-color call with true follows the color set above.
        if (forcedNavigationBarColorMethod != null) {
            try {
                forcedNavigationBarColorMethod.invoke(window, true);
            } catch (Exception e) {
                Logger.error("setForcedNavigationBarColor", e);
            }
        }
    }

    /**
     * There is no public fallback here, so without the reflected method the icon color stays
     * unchanged.
     */
    public static void setNavigationBarIconColor(Window window, boolean isDarkIconColor) {
        if (navigationBarIconColorMethod != null) {
            try {
                navigationBarIconColorMethod.invoke(window, isDarkIconColor);
            } catch (Exception e) {
                Logger.error("setNavigationBarIconColor", e);
            }
        }
    }
}
