/*
 * Shows toasts through one shared Toast created on first use with the application context; later
 * calls change its text and duration and show it again, so every message reuses the same instance.
 * cancel hides it but keeps the instance for reuse.
 */
package com.lanrera.zxbook.common.utils;

import android.widget.Toast;

public class ToastUtils {
    private static Toast toast;

    public static void showShort(CharSequence message) {
        if (toast == null) {
            toast = Toast.makeText(AppContext.getContext(), message, Toast.LENGTH_SHORT);
        } else {
            toast.setText(message);
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        toast.show();
    }

    public static void showShort(int resId) {
        if (toast == null) {
            toast = Toast.makeText(AppContext.getContext(), resId, Toast.LENGTH_SHORT);
        } else {
            toast.setText(resId);
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        toast.show();
    }

    public static void showLong(int resId) {
        if (toast == null) {
            toast = Toast.makeText(AppContext.getContext(), resId, Toast.LENGTH_LONG);
        } else {
            toast.setText(resId);
            toast.setDuration(Toast.LENGTH_LONG);
        }
        toast.show();
    }

    public static void cancel() {
        if (toast != null) {
            toast.cancel();
        }
    }
}
