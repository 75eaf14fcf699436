/*
 * Binds one WebView to its host Activity and drives a hybrid page. configAll reads launch
 * parameters from the Intent, configures the WebView's settings and clients, styles the action bar
 * and navigation bar, then loads the URL tagged with a source query parameter. The
 * HybridWebViewClient that configWebView installs sends each navigation back into handleUrl, which
 * lets the WebView load web schemes and passes the rest to other apps. The host forwards onPause,
 * onResume and onDestroy; subclasses that override these or handleUrl must call the super
 * versions.
 */
package com.lanrera.zxbook.common.hybrid;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.MailTo;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.lanrera.zxbook.common.hybrid.app.HybridDelegate;
import com.lanrera.zxbook.common.hybrid.compat.theme.ActionBarHelper;
import com.lanrera.zxbook.common.hybrid.compat.theme.actionbar.ActionBarOperations;
import com.lanrera.zxbook.common.hybrid.utils.UiUtils;
import com.lanrera.zxbook.common.hybrid.utils.WebViewUtils;
import com.lanrera.zxbook.common.log.Logger;
import com.lanrera.zxbook.common.utils.AppContext;
import com.lanrera.zxbook.common.utils.IntentUtils;
import com.lanrera.zxbook.common.utils.PackageUtils;

/**
 * Hybrid，缩写Hy，基类
 */
public abstract class BaseHybrid implements ActivityCallbacks {
    /**
     * Value and name of the query parameter that configAll appends to the start URL to mark where
     * the request came from.
     */
    private static final String FLAG = "lanrera";
    private static final String KEY_FLAG = "____scheme____";

    /**
     * Both are fixed at construction and shared with the Chrome and WebView clients, which read
     * them through the getters below.
     */
    protected final Activity mActivity;
    protected final WebView mWebView;

    public BaseHybrid(Activity activity, WebView webView) {
        mActivity = activity;
        mWebView = webView;
    }

    /**
     * Schemes the WebView loads itself; handleUrl returns false for these, so loading continues
     * inside the page.
     */
    public static final String[] sNativeSchemas = {
            "http", "https", "about", "file", "filesystem", "content",
            "ws", "wss", "blob", "data", "ftp", "gopher", "javascript", "ucext"
    };

    /**
     * Matches without regard to case, so "HTTPS" counts as native, while a scheme not in the list,
     * such as "tel", returns false.
     */
    public static boolean isNative(@NonNull String scheme) {
        for (String item: sNativeSchemas) {
            if (item.equalsIgnoreCase(scheme))
                return true;
        }
        return false;
    }

    /**
     * configWebView runs before loadUrl so the settings and clients apply to the first page; the
     * flags default to 65535 when the Intent has no supportFlag.
     */
    public void configAll(Intent intent) {
        //配置WebView
        int flags = HybridDelegate.getIntParam(intent, "supportFlag", 65535);
        configWebView(flags);

        //配置头
        boolean setActionBar = HybridDelegate.getBooleanParam(intent, "setActionBar", true);
        String actionBarVisibility = HybridDelegate.getStringParam(intent, "actionBar", "true");
        // Visibility arrives as text, and only the exact string "true" shows the bar, so "false",
        // "TRUE" or any other value hides it.
        boolean actionBarShowed = "true".equals(actionBarVisibility);
        String title = HybridDelegate.getStringParam(intent, "title", null);
        String subTitle = HybridDelegate.getStringParam(intent, "subTitle", null);
        String color = HybridDelegate.getStringParam(intent, "color", null);

        // With setActionBar false the bar keeps whatever the Activity's theme gave it, and the
        // title, subtitle and color parameters are ignored.
        if (setActionBar) {
            configActionBar(actionBarShowed, title, subTitle, color);
        }

        //配置底部导航
        String navigationColor = HybridDelegate.getStringParam(intent, "navigationColor", "#ff000000");
        boolean darkIcon = HybridDelegate.getBooleanParam(intent, "navigationDarkIcon", false);
        configNavigation(navigationColor, darkIcon);
        String urlAddress = HybridDelegate.getStringParam(intent, "url", null);
        Log.d(mActivity.getClass().getSimpleName(), "loadUrl>>" + urlAddress);

        //启用WebView远程调试功能
        if (AppContext.isDebug() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ) {
            // A static setting that applies to every WebView in the process, not just this one.
            android.webkit.WebView.setWebContentsDebuggingEnabled(true);
        }

        //给url加上来源标志
        try {
            Uri parsed = Uri.parse(urlAddress);
            urlAddress = parsed.buildUpon().appendQueryParameter(KEY_FLAG, FLAG).build().toString();
        } catch (Exception e) {
            // If parsing or rebuilding throws, the exception is logged and the URL is loaded
            // unmodified.
            Logger.error("append flag error: urlAddress = " + urlAddress, e);
        }
        mWebView.loadUrl(urlAddress);
    }

    /**
     * A color that fails to parse falls back to opaque black; the boolean is passed unchanged to
     * the icon-color helper.
     */
    private void configNavigation(String navigationColor, boolean lightIcon) {
        int color = Color.argb(0xff, 0, 0, 0);
        try {
            color = Color.parseColor(navigationColor);
        } catch (Exception e) {
        }

        UiUtils.setNavigationBarColor(mActivity, color);
        UiUtils.setNavigationBarIconColor(mActivity, lightIcon);
    }

    public void configWebView(int flags) {
        WebSettings settings = mWebView.getSettings();
        String packageName = mActivity.getPackageName();
        // The user agent gets a suffix of fixed text, package name and version code after the
        // WebView default, which servers and page scripts can read to identify this app and its
        // version.
        int versionCode = PackageUtils.getVersionCode(mActivity, packageName);
        String flymeAgent = "/FlymeOS/" + packageName + "/" + versionCode;
        settings.setUserAgentString(settings.getUserAgentString() + flymeAgent);
        settings.setSupportZoom(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setAppCacheEnabled(true);
        // Cache and geolocation data live in app-private directories returned by getDir, which
        // creates them on demand.
        settings.setAppCachePath(mActivity.getDir("cache", Context.MODE_PRIVATE).getPath());
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setTextZoom(100);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setGeolocationEnabled(true);
        settings.setGeolocationDatabasePath(mActivity.getDir("geolocation", Context.MODE_PRIVATE).getPath());

        // Enable mix content
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Mixed-content mode exists only from Lollipop; on older versions the WebView's own
            // default applies.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        HybridDebug.setDebugVisible(mWebView, HybridDebug.forceDebug);

        // Both clients receive this object; HybridWebViewClient also gets the flags that control
        // its loading and error overlay.
        mWebView.setWebChromeClient(new HybridChromeClient(this));
        mWebView.setWebViewClient(new HybridWebViewClient(this, flags));
        // Downloads are not handled inside the WebView; the URL goes to whatever app resolves
        // ACTION_VIEW for it.
        mWebView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                mActivity.startActivity(intent);
            }
        });
        WebViewUtils.enableThirdPartyCookies(mWebView);
    }

    /**
     * Called by HybridWebViewClient.shouldOverrideUrlLoading with the parsed scheme; returning
     * true stops the WebView from loading the URL, and false lets it proceed.
     */
    @CallSuper
    public boolean handleUrl(String scheme, String url) {
        // first filter to fix some of file type
        if (isNative(scheme)) {
            return false;
        }

        // tel opens the dialer with the number filled in, rather than placing a call; if no dialer
        // exists, the failure is only logged.
        if ("tel".equalsIgnoreCase(scheme)) {
            // it may case error: ActivityNotFoundException
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
            try {
                mActivity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Logger.error("no activity for tel: " + url, e);
            }
        } else if ("mailto".equalsIgnoreCase(scheme)) {
            // it may case error: ActivityNotFoundException
            MailTo mailTo = MailTo.parse(url);
            // ACTION_SEND with the message/rfc822 type asks for an email app; the recipient, body,
            // subject and CC come from the parsed mailto URL.
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{mailTo.getTo()});
            intent.putExtra(Intent.EXTRA_TEXT, mailTo.getBody());
            intent.putExtra(Intent.EXTRA_SUBJECT, mailTo.getSubject());
            intent.putExtra(Intent.EXTRA_CC, mailTo.getCc());
            intent.setType("message/rfc822");
            try {
                mActivity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Logger.error("no activity for mailto: " + url, e);
            }
        } else {
            // 其他scheme尝试跳转对应的应用
            Intent intent = IntentUtils.createIntent(mActivity, url);
            // Any other scheme is turned into an Intent, BROWSABLE is added, and the component and
            // selector are cleared, so the system picks the target from the Intent's action, data
            // and categories instead of a component set in the Intent.
            if (intent != null) {
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                    intent.setSelector(null);
                }
                // A failure to start is silently ignored.
                try {
                    mActivity.startActivity(intent);
                } catch (Exception e) {
                }
            }
        }
        // Every non-native scheme reports true, even when no app handled it, so the WebView never
        // tries to load it.
        return true;
    }

    /**
     * Forwards the host Activity's lifecycle to the WebView so it pauses and resumes its
     * processing along with the page.
     */
    @CallSuper
    public void onPause() {
        mWebView.onPause();
    }

    @CallSuper
    public void onResume() {
        mWebView.onResume();
    }

    @CallSuper
    public void onDestroy() {
        // The helper teardown runs first; then the view is detached from its parent, its key
        // listener and clients are cleared, and it is destroyed, after which this object must not
        // be used.
        WebViewUtils.destroyWebView(mActivity, mWebView);

        if (mWebView != null) {
            WebViewUtils.removeFromParent((View) mWebView);

            mWebView.setOnKeyListener(null);
            mWebView.setWebViewClient(null);
            mWebView.setWebChromeClient(null);
            mWebView.removeAllViews();
            mWebView.destroy();
        }
    }

    protected void configActionBar(boolean visible, String title, String subTitle, String color) {
        // Returns early when the Activity has no action bar to wrap, so nothing below is applied,
        // including the fits-system-windows change.
        ActionBarOperations bar = ActionBarHelper.wrapActionBar(mActivity);
        if (bar == null) {
            return;
        }

        bar.setShowHomeEnabled(false);
        bar.setHomeAsUpEnabled(true);
        bar.setHomeButtonEnabled(true);
        bar.setTitle(title);
        bar.setSubtitle(subTitle);
        // A null or malformed color throws inside parseColor and leaves the current background in
        // place.
        try {
            int uiColor = Color.parseColor(color);
            bar.setBackground(new ColorDrawable(uiColor));
        } catch (Exception e) {
        }
        if (visible) {
            bar.show();
        } else {
            bar.hide();
        }
        // The same visibility flag is handed to UiUtils for the content's fits-system-windows
        // setting.
        UiUtils.setContentFitsSystemWindows(mActivity, visible);
    }

    public Activity getActivity() {
        return mActivity;
    }

    public WebView getWebView() {
        return mWebView;
    }
}
