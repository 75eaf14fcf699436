/*
 * Adjusts an activity's window decorations: status-bar icon darkness, translucent status, content
 * insets, and navigation-bar color and icon tint. Vendor-specific settings are reached by
 * reflection through MethodResolver. Each reflective path catches and logs its exception, so a
 * device lacking the method or field is left unchanged. The navigation-bar methods do nothing
 * below API 24.
 */
package com.lanrera.zxbook.common.hybrid.utils;

import android.app.Activity;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.reflect.utils.core.MethodResolver;

public class UiUtils {

    /**
     * Uses a reflective method call from Lollipop on and a window flag field below it. Either path
     * logs and returns when its target is missing.
     */
    public static void setStatusBarDarkIcon(Activity activity, boolean dark) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setStatusBarDarkIconNew(activity, dark);
        } else {
            setStatusBarDarkIconOld(activity, dark);
        }
    }

    private static void setStatusBarDarkIconNew(Activity activity, boolean dark) {
        try {
            MethodResolver methodResolver = new MethodResolver(Activity.class, activity);
            // Calls a setStatusBarDarkIcon method on the activity by reflection, passing the
            // boolean type followed by the value.
            methodResolver.invokeMethod("setStatusBarDarkIcon", new Object[]{boolean.class, dark});
        } catch (Exception e) {
            Log.e("UiUtils", "statusBarIconForNew: " + e.toString());
        }
    }

    private static void setStatusBarDarkIconOld(Activity activity, boolean dark) {
        try {
            Window window = activity.getWindow();
            WindowManager.LayoutParams winParams = window.getAttributes();
            MethodResolver winParamsRes = new MethodResolver(winParams);

            // Both the bit constant and the flag field are read from the layout params. If either
            // is missing, the exception skips the whole update.
            int statusBarIconFlag = (int) winParamsRes.getFieldValue("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            int flags = (int) winParamsRes.getFieldValue("meizuFlags");

            // With flags 0b0001 and an icon bit of 0b1000, dark gives 0b1001 and light clears it
            // back to 0b0001. Other bits are kept.
            if (dark) {
                flags |= statusBarIconFlag;
            } else {
                flags &= ~statusBarIconFlag;
            }

            winParamsRes.setFieldValue("meizuFlags", flags);
            // Setting the field only changes the params object; setAttributes pushes the params
            // back to the window.
            window.setAttributes(winParams);
        } catch (Exception e) {
            Log.e("UiUtils", "statusBarIconForOld: " + e.toString());
        }
    }

    public static void initWindowAttribute(Activity activity) {
        try {
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            MethodResolver methodResolver = new MethodResolver(params);

            // Below KitKat, bit 64 is set in the vendor flag field. From KitKat on,
            // FLAG_TRANSLUCENT_STATUS is set in the standard flags field. Both are written by
            // reflection into the current params object.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                int meizuFlags = (int) methodResolver.getFieldValue("meizuFlags");
                meizuFlags |= 64;
                methodResolver.setFieldValue("meizuFlags", meizuFlags);
            } else {
                int newFlags = (int) methodResolver.getFieldValue("flags");
                newFlags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
                methodResolver.setFieldValue("flags", newFlags);
            }
        } catch (Exception e) {
            Log.e("UiUtils", "initWindowAttribute: " + e.toString());
        }
    }

    public static void setContentFitsSystemWindows(Activity activity, boolean fits) {
        View content = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        if (content instanceof ViewGroup) {
            ViewGroup container = (ViewGroup) content;
            // Only the first child of the content frame is changed; if it has no child, nothing
            // happens.
            View mbContainer = container.getChildAt(0);
            if (mbContainer != null) {
                mbContainer.setFitsSystemWindows(fits);
            }
        }
    }

    public static void setNavigationBarColor(Activity activity, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Window window = activity.getWindow();
            // The translucent-navigation flag is cleared first because a translucent navigation
            // bar does not show the set color.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.setNavigationBarColor(color);
        }
    }

    public static void setNavigationBarIconColor(Activity activity, boolean dark) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                Window window = activity.getWindow();
                MethodResolver methodResolver = new MethodResolver(Window.class, window);
                methodResolver.invokeMethod("setNavigationBarIconColor", new Object[]{boolean.class, dark});
            } catch (Exception e) {
                // Failures here are printed as a stack trace instead of being logged with a tag.
                e.printStackTrace();
            }
        }
    }
}
