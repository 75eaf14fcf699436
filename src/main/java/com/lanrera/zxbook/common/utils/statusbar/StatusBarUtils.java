/*
 * Status bar helpers for an Activity's window: making the bar transparent, switching between dark
 * and light icons, and toggling fitsSystemWindows on the content root. Dark icons use the standard
 * light-status-bar flag on API 23+. On older Flyme ROMs a vendor bit in WindowManager.LayoutParams
 * is also set, reached through two fields that the static block resolves by reflection at class
 * load. Either field stays null when the platform lacks it, and isDarkIconSupported checks for
 * that.
 */
package com.lanrera.zxbook.common.utils.statusbar;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.lanrera.zxbook.common.log.Logger;
import com.lanrera.zxbook.common.utils.device.DeviceUtils;

import java.lang.reflect.Field;

public class StatusBarUtils {

    /**
     * Vendor constant whose value is the dark-icon bit that is added to or cleared from
     * meizuFlags.
     */
    private static Field darkIconFlagField;

    /**
     * Vendor int field on LayoutParams that carries the dark-icon bit.
     */
    private static Field meizuFlagsField;


    public static boolean isDarkIconSupported() {
        // True on API 23+ on any ROM; below that, only on Flyme when both reflective fields were
        // found.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ||
                DeviceUtils.isFlymeRom() && darkIconFlagField != null && meizuFlagsField != null;
    }

    static {
        try {
            darkIconFlagField = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            // setAccessible lets the field be read even if it is not public.
            darkIconFlagField.setAccessible(true);
        } catch (Exception e) {
            Logger.debug("no such field: WindowManager.LayoutParams.MEIZU_FLAG_DARK_STATUS_BAR_ICON");
        }
        try {
            meizuFlagsField = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
            meizuFlagsField.setAccessible(true);
        } catch (Exception e) {
            Logger.debug("no such field: WindowManager.LayoutParams.meizuFlags");
        }
    }

    /**
     * 配置透明状态栏
     */
    public static void setTransparentStatusBar(Activity activity) {
        Window window = activity.getWindow();
        // API 21+ colors the bar transparent and lays content out beneath it. KitKat has no
        // setStatusBarColor, so it falls back to the translucent status flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 设置 system bar 配置
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

            // 允许渲染 system bar 背景颜色
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            // 设置状态栏背景色
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    public static void setDarkStatusIcon(Activity activity, boolean dark) {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // When dark is true, icons become dark, which the platform calls a light status bar.
            setLightStatusBarFlag(dark, window);
        } else {
            // Below API 23, ROMs other than Flyme get no change.
            if (DeviceUtils.isFlymeRom()) {
                setFlymeDarkIcon(dark, window);
            }
        }
    }

    private static void setLightStatusBarFlag(boolean dark, Window window) {
        View decorView = window.getDecorView();
        // Only the light-status-bar bit is changed and other visibility flags are kept.
        // setSystemUiVisibility is skipped when the bit already matches.
        int vis = decorView.getSystemUiVisibility();
        int newVis;
        if (dark) {
            newVis = vis | (View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            newVis = vis & ~(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        if (newVis != vis) {
            decorView.setSystemUiVisibility(newVis);
        }
    }

    private static void setFlymeDarkIcon(boolean dark, Window window) {
        try {
            // The standard flag is set first, then the vendor bit.
            setLightStatusBarFlag(dark, window);
            WindowManager.LayoutParams lp = window.getAttributes();
            // Both reads throw if a field was not resolved; the catch below logs the error and
            // leaves the vendor flags unchanged.
            int flag = darkIconFlagField.getInt(lp);
            int value = meizuFlagsField.getInt(lp);
            int newValue;
            if (dark) {
                // If meizuFlags is 0b0001 and the flag bit is 0b1000, dark gives 0b1001 and light
                // clears it back to 0b0001; other bits are kept.
                newValue = value | flag;
            } else {
                newValue = value & (~flag);
            }
            if (value != newValue) {
                meizuFlagsField.setInt(lp, newValue);
                // setAttributes makes the window pick up the changed LayoutParams, and is skipped
                // when nothing changed.
                window.setAttributes(lp);
            }
        } catch (Exception e) {
            Logger.error("setDarkIconFlyme", e);
        }
    }

    /**
     * 设置content是否沉浸状态栏，即是否 fitsSystemWindows
     */
    public static void setContentFitsSystemWindows(Activity activity, boolean boo) {
        // The first child of android.R.id.content is the root set by setContentView, so call this
        // after it. With no child nothing happens, and the cast requires that root to be a
        // ViewGroup.
        ViewGroup parent = (ViewGroup) activity.findViewById(android.R.id.content);
        if (parent.getChildCount() > 0) {
            ViewGroup contentParent = (ViewGroup) parent.getChildAt(0);
            if (contentParent != null) {
                contentParent.setFitsSystemWindows(boo);
            }
        }
    }
}
