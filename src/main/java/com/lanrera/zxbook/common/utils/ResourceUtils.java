/*
 * Looks up dimensions, strings, colors and drawables by resource id through the context from
 * AppContext.getContext(), so callers need no Context of their own.
 */
package com.lanrera.zxbook.common.utils;

import android.graphics.drawable.Drawable;
import android.support.annotation.ColorRes;
import android.support.annotation.DimenRes;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;

public class ResourceUtils {

    public static float getDimension(@DimenRes int resID) {
        return AppContext.getContext().getResources().getDimension(resID);
    }

    public static String getString(int resID) {
        return AppContext.getContext().getResources().getString(resID);
    }

    /**
     * formatArgs fill the string's format placeholders, as String.format does.
     */
    public static String getFormattedString(int resID, Object... formatArgs) {
        return AppContext.getContext().getResources().getString(resID, formatArgs);
    }

    /**
     * Resources.getColor(int) ignores themes, and the resulting int is boxed into an Integer.
     */
    public static Integer getColor(@ColorRes int resId) {
        return AppContext.getContext().getResources().getColor(resId);
    }

    public static Drawable getDrawable(@DrawableRes int resourceId) {
        return ContextCompat.getDrawable(AppContext.getContext(), resourceId);
    }
}
