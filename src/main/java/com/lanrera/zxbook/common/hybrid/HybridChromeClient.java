/*
 * Supplies the WebView's Chrome-side callbacks for hybrid pages: it copies page console output
 * into the on-screen debug panel and asks the user before granting a site access to location.
 */
package com.lanrera.zxbook.common.hybrid;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class HybridChromeClient extends WebChromeClient {
    /**
     * Taken from the hybrid at construction: the WebView is used to find the debug panel, and the
     * Activity hosts the permission dialog.
     */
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
        // Each console line becomes one red entry that carries the source and line number next to
        // the text.
        String fullMessage = String.format("[%s] sourceID: %s lineNumber: %s message: %s", consoleMessage.message(), sourceId, lineNumber, message);
        //返回true表示拦截。
        HybridDebug.appendColoredLog(webView,"[console]" + fullMessage, Color.RED);
        // Returning the superclass result leaves the message uncaptured, so the WebView still
        // prints it to its normal log.
        return super.onConsoleMessage(consoleMessage);
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
        // Shows a dialog naming the requesting origin; OK grants access, and Cancel or a back
        // dismissal denies it. Retain is false in every case, so the answer is not remembered and
        // the next request prompts again.
        new AlertDialog.Builder(activity)
                .setMessage(origin + " 请求获取您的位置信息")
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.invoke(origin, true, false);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.invoke(origin, false, false);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        callback.invoke(origin, false, false);
                    }
                })
                .show();
    }
}
