package com.lanrera.zxbook.common.hybrid.app;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.webkit.WebView;

import com.lanrera.zxbook.common.hybrid.BaseHybrid;
import com.lanrera.zxbook.common.hybrid.HybridFactory;

/**
 * Binds one hybrid to an activity and its WebView and forwards lifecycle events to it. load must
 * run before any other instance method, since they all call through hybrid.
 */
public class HybridDelegate {

    private final Activity activity;
    private final WebView webView;
    private BaseHybrid hybrid;

    public HybridDelegate(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    /**
     * 加载 hybrid
     *
     * @param intent activity or fragment intent
     */
    public void load(Intent intent) {
        // The hybrid class is chosen by name from the intent, so the same delegate serves every
        // hybrid type.
        hybrid = HybridFactory.createHybrid(this.activity, this.webView, getHybridClassName(intent));
        hybrid.configAll(intent);
    }

    public void resume() {
        hybrid.onResume();
    }

    public void pause() {
        hybrid.onPause();
    }

    public void goBack() {
        hybrid.onBackPressed();
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        hybrid.onActivityResult(requestCode, resultCode, data);
    }

    public void destroy() {
        hybrid.onDestroy();
    }

    /**
     * 获取 hybrid class name
     *
     * @param intent activity or fragment intent
     * @return hybrid class name
     */
    public static String getHybridClassName(@NonNull Intent intent) {
        String hybridClassName;
        // A "website" scheme comes from a URI, so getData() is non-null here and parameters are
        // read from its query. Any other intent is read from extras.
        if ("website".equals(intent.getScheme())) {
            hybridClassName = intent.getData().getQueryParameter("hybridClassName");
        } else {
            hybridClassName = intent.getStringExtra("hybridClassName");
        }
        return hybridClassName;
    }

    /**
     * 根据key获取 boolean value
     *
     * @param intent       intent
     * @param key          key
     * @param defaultValue default value
     * @return value or default value
     */
    public static boolean getBooleanParam(Intent intent, String key, boolean defaultValue) {
        if ("website".equals(intent.getScheme())) {
            String param = intent.getData().getQueryParameter(key);
            if (param != null) {
                // parseBoolean is true only for "true" in any case, so "1" or "yes" give false. A
                // missing key keeps the default.
                defaultValue = Boolean.parseBoolean(param);
            }
        } else {
            defaultValue = intent.getBooleanExtra(key, defaultValue);
        }
        return defaultValue;
    }

    /**
     * 根据key获取 String value
     *
     * @param intent       intent
     * @param key          key
     * @param defaultValue default value
     * @return value or default value
     */
    public static String getStringParam(Intent intent, String key, String defaultValue) {
        String param;
        if ("website".equals(intent.getScheme())) {
            param = intent.getData().getQueryParameter(key);
        } else {
            param = intent.getStringExtra(key);
        }
        return param == null ? defaultValue : param;
    }

    /**
     * 根据key获取 int value
     *
     * @param intent       intent
     * @param key          key
     * @param defaultValue default value
     * @return value or default value
     */
    public static int getIntParam(Intent intent, String key, int defaultValue) {

        if ("website".equals(intent.getScheme())) {
            String param = intent.getData().getQueryParameter(key);
            // A missing (null) or non-numeric value, such as "12a", throws here and leaves the
            // default in place.
            try {
                defaultValue = Integer.parseInt(param);
            } catch (Exception ignore) {
            }
        } else {
            defaultValue = intent.getIntExtra(key, defaultValue);
        }
        return defaultValue;
    }
}
