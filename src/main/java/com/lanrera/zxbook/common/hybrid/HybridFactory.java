/*
 * Builds the BaseHybrid subclass for a page. A class name, when given and constructible, selects
 * the class; otherwise a settable default is used. The instance is then created reflectively with
 * the page's Activity and WebView.
 */
package com.lanrera.zxbook.common.hybrid;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import com.plugin.reflect.core.Reflector;

/**
 * 生产正确的Hybrid页面
 */
public class HybridFactory {
    /**
     * Static and shared by all callers; a null replacement is rejected and only logged.
     */
    private static Class<? extends BaseHybrid> defaultHybridClass = Hybrid.class;

    public static void setDefaultHybridClass(Class<? extends BaseHybrid> clazz) {
        if (clazz != null) {
            defaultHybridClass = clazz;
        } else {
            Log.e("HybridFactory", "setDefaultHybridClass for hybridClass param should not be null");
        }
    }

    public static BaseHybrid createHybrid(Activity activity, WebView webView, String hybridClass) {
        Class<? extends BaseHybrid> clazz = findHybridClass(hybridClass);
        // Reflector receives the Activity and WebView together with their declared types, so the
        // chosen class needs a constructor that takes (Activity, WebView).
        Reflector reflection = new Reflector(clazz != null ? clazz : defaultHybridClass);
        try {
            return (BaseHybrid) reflection.create(Activity.class, activity, WebView.class, webView);
        } catch (Exception e) {
            // Any creation failure becomes an unchecked IllegalArgumentException that carries the
            // cause.
            throw new IllegalArgumentException("HybridFactory-The create progress should be OK!!!", e);
        }
    }

    private static Class<? extends BaseHybrid> findHybridClass(String hybridClass) {
        if (TextUtils.isEmpty(hybridClass)) {
            return null;
        }

        try {
            // The class is found by building a throwaway instance with null arguments and taking
            // its runtime class; a constructor that fails on nulls makes the lookup return null,
            // and the default is used.
            Class<? extends BaseHybrid> clazz = (Class<? extends BaseHybrid>) new Reflector(hybridClass)
                    .create(new Object[]{Activity.class, null, WebView.class, null})
                    .getClass();
            return clazz;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
