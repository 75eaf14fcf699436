/*
 * Maps host strings to URL handlers, routes each page call to its handler, and drives the
 * handlers' lifecycle. The constructor copies the activity, WebView and base URL from the Hybrid
 * context. register pushes these into each handler before storing it, keeping a base URL the
 * handler already has. put and remove are overridden to go through putHandler and removeHandler,
 * which call onStart and onDestroy, and clear calls onDestroy on every stored handler.
 */
package com.lanrera.zxbook.common.hybrid.handler.base;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.lanrera.zxbook.common.hybrid.Hybrid;
import com.lanrera.zxbook.common.hybrid.HybridDebug;
import com.lanrera.zxbook.common.hybrid.event.EventBase;

import java.util.HashMap;

public class HandlerRegistry extends HashMap {

    private static final String TAG = "b";

    private WebView webView;
    private String baseUrl;
    private Activity activity;

    public HandlerRegistry(Hybrid mContext) {
        this.activity = mContext.getActivity();
        this.webView = mContext.getWebView();
        this.baseUrl = mContext.getBaseUrl();
    }

    /**
     * method: return false表示没有找到处理该URL的handler
     *
     * @param uri
     */
    public boolean dispatch(Uri uri) {
        // Returns false when the host is null, empty or has no handler, leaving the caller to
        // treat the URL some other way.
        BaseUrlHandler targetHandler = getHandler(uri.getHost());
        if (targetHandler != null) {
            targetHandler.handleUrl(uri);
            return true;
        } else {
            HybridDebug.logError(TAG, "does not find handler host " + uri.getHost());
            return false;
        }
    }

    public BaseUrlHandler getHandler(String key) {
        if (!TextUtils.isEmpty(key)) {
            return (BaseUrlHandler) get(key);
        } else {
            return null;
        }
    }

    public void register(BaseUrlHandler handler) {
        if (handler != null) {
            handler.setActivity(activity);
            if (TextUtils.isEmpty(handler.getBaseUrl())) {
                handler.setBaseUrl(baseUrl);
            }
            handler.setWebView(webView);
            putHandler(handler.getHandlerKey(), handler);
        }
    }

    /**
     * Events go through the same path as handlers; putHandler accepts them, so EventBase is a
     * BaseUrlHandler type.
     */
    public void register(EventBase event) {
        if (event != null) {
            event.setActivity(activity);
            if (TextUtils.isEmpty(event.getBaseUrl())) {
                event.setBaseUrl(baseUrl);
            }
            event.setWebView(webView);
            putHandler(event.getHandlerKey(), event);
        }
    }

    @Override
    public Object put(Object key, Object value) {
        // A non-String key or non-handler value fails here with ClassCastException.
        return putHandler((String) key, (BaseUrlHandler) value);
    }

    /**
     * onStart runs before the value is stored, and a handler replaced under the same host is
     * returned without onDestroy being called.
     */
    public BaseUrlHandler putHandler(String host, BaseUrlHandler handler) {
        if (handler != null) {
            handler.onStart();
        }
        return (BaseUrlHandler) super.put(host, handler);
    }

    @Override
    public Object remove(Object key) {
        return removeHandler(key);
    }

    public BaseUrlHandler removeHandler(Object key) {
        BaseUrlHandler handler = (BaseUrlHandler) super.remove(key);
        if (handler != null) {
            handler.onDestroy();
        }
        return handler;
    }

    @Override
    public void clear() {
        // Each stored handler gets onDestroy before the map is emptied.
        for (Object value : values()) {
            BaseUrlHandler handler = (BaseUrlHandler) value;
            if (handler != null) {
                handler.onDestroy();
            }
        }
        super.clear();
    }

}
