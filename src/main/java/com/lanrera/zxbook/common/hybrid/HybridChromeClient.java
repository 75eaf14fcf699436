package com.lanrera.zxbook.common.hybrid;

import android.app.Activity;
import android.graphics.Color;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class HybridChromeClient extends WebChromeClient {
    private Activity activity;
    private WebView webView;


    public HybridChromeClient(BaseHybrid hybrid) {
        this.activity = hybrid.getActivity();
        this.webView = hybrid.getWebView();
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        String message = consoleMessage.message();
        int lineNumber = consoleMessage.lineNumber();
        String sourceId = consoleMessage.sourceId();
        String fullMessage = String.format("[%s] sourceID: %s lineNumber: %s message: %s", consoleMessage.message(), sourceId, lineNumber, message);
        //返回true表示拦截。
        HybridDebug.appendColoredLog(webView,"[console]" + fullMessage, Color.RED);
        return super.onConsoleMessage(consoleMessage);
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        callback.invoke(origin, true, true);
    }
}
