/*
 * Builds a javascript: URL that calls a method on a page object, then loads it into a WebView.
 * invoke fills in the data argument and an optional Gson-serialized result. execute logs the call
 * and posts it to the view. toString assembles the string, so the log and the load show the same
 * text.
 */
package com.lanrera.zxbook.common.hybrid.jscall;

import android.text.TextUtils;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.lanrera.zxbook.common.hybrid.HybridDebug;
import com.lanrera.zxbook.common.hybrid.method.ResultObject;

public class JsCallBuilder {
    private static final String TAG = "a";
    private String objectName;
    private String methodName;
    private String data;
    private String resultJson;

    private JsCallBuilder(String objectName) {
        this.objectName = objectName;
    }

    public static JsCallBuilder create(String objectName) {
        return new JsCallBuilder(objectName);
    }

    public JsCallBuilder setMethodName(String methodName) {
        this.methodName = methodName;
        return this;
    }

    public void execute(final WebView webView) throws IllegalArgumentException {
        HybridDebug.appendLog(webView, "[>>] " + toString());
        // Posting makes loadUrl run on the WebView's own thread instead of the caller's.
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(JsCallBuilder.this.toString());
            }
        });
    }

    public void invoke(String data, ResultObject resultObject, WebView webView) {
        if (TextUtils.isEmpty(objectName)) {
            // An empty object name is replaced by a fixed default before the call is built.
            objectName = "FlymeJS";
        }
        this.data = data;
        if (resultObject != null) {
            this.resultJson = new Gson().toJson(resultObject);
        }
        execute(webView);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("javascript:");
        if (!TextUtils.isEmpty(objectName)) {
            builder.append(objectName + ".");
        }
        if (TextUtils.isEmpty(methodName)) {
            // toString also fills in the default method name. With object A, no method set and
            // data d, it yields javascript:A.invokeWeb('d').
            methodName = "invokeWeb";
        }
        builder.append(methodName + "(");
        if (!TextUtils.isEmpty(data)) {
            builder.append("'" + data + "'");
        }
        if (!TextUtils.isEmpty(resultJson)) {
            builder.append(",'" + resultJson + "'");
        }
        builder.append(")");
        return builder.toString();
    }
}
