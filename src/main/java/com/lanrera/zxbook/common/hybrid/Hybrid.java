/*
 * Adds a registry of URL handlers and events to the base WebView bridge. configWebView fills the
 * registry with the built-in handlers and events. After that, handleUrl routes lanrera-scheme URLs
 * through the registry and falls back to the base class when the scheme differs or dispatch
 * returns false. Activity lifecycle calls are forwarded to the registered ActivityEvent. Back
 * presses go first to the MBack event so the page can consume them. onDestroy clears the registry
 * and sets it to null, so registration, removal and handler lookups need to happen before that
 * call.
 */
package com.lanrera.zxbook.common.hybrid;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.CallSuper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.lanrera.zxbook.common.hybrid.event.ActivityEvent;
import com.lanrera.zxbook.common.hybrid.event.AppLoadingEvent;
import com.lanrera.zxbook.common.hybrid.event.EventBase;
import com.lanrera.zxbook.common.hybrid.event.FileLoadingEvent;
import com.lanrera.zxbook.common.hybrid.event.MBack;
import com.lanrera.zxbook.common.hybrid.event.NetworkEvent;
import com.lanrera.zxbook.common.hybrid.event.RefreshEvent;
import com.lanrera.zxbook.common.hybrid.handler.ActionBarUrlHandler;
import com.lanrera.zxbook.common.hybrid.handler.AppInfoUrlHandler;
import com.lanrera.zxbook.common.hybrid.handler.CommonUIUrlHandler;
import com.lanrera.zxbook.common.hybrid.handler.DebugUrlHandler;
import com.lanrera.zxbook.common.hybrid.handler.DeviceInfoUrlHandler;
import com.lanrera.zxbook.common.hybrid.handler.IntentHandler;
import com.lanrera.zxbook.common.hybrid.handler.NetworkStatusUrlHandler;
import com.lanrera.zxbook.common.hybrid.handler.SdkInfoUrlHandler;
import com.lanrera.zxbook.common.hybrid.handler.SystemToolUrlHandler;
import com.lanrera.zxbook.common.hybrid.handler.UsageStatsUrlHandler;
import com.lanrera.zxbook.common.hybrid.handler.base.BaseUrlHandler;
import com.lanrera.zxbook.common.hybrid.handler.base.HandlerRegistry;

/**
 * WebView bridge: URLs with the lanrera scheme go to the registered handlers and events, and
 * the rest fall to the base class.
 */
public class Hybrid extends BaseHybrid {
    /**
     * Compared case-insensitively with the view argument of handleUrl; only URLs with this scheme
     * reach the registry.
     */
    public static final String SCHEMA = "lanrera";

    private String mBaseUrl;
    /**
     * Holds both URL handlers and events; cleared and set to null in onDestroy.
     */
    private HandlerRegistry mHandlerAndEventPool;
    /**
     * Kept as a field, not only registered, because the key listener and onBackPressed call it
     * directly to learn whether the page took the back press.
     */
    private MBack mBack;
    /**
     * Kept so the lifecycle overrides forward to the same instance that configWebView registers.
     */
    private ActivityEvent mActivityEvent;

    public Hybrid(Activity activity, String baseUrl, WebView webView) {
        super(activity, webView);
        this.mBaseUrl = baseUrl;
        mHandlerAndEventPool = new HandlerRegistry(this);
        mBack = new MBack();
        mActivityEvent = new ActivityEvent();
    }

    public Hybrid(Activity activity, WebView webView) {
        // Leaves the base URL null, so getBaseUrl returns null for bridges built this way.
        this(activity, null, webView);
    }

    @CallSuper
    @Override
    public void configWebView(int flag) {
        // Subclasses such as ZxHybrid call this first and then register their own handlers, so the
        // built-in ones are registered before theirs.
        super.configWebView(flag);

        registerUrlHandler(new ActionBarUrlHandler());
        registerUrlHandler(new AppInfoUrlHandler());
        registerUrlHandler(new DebugUrlHandler());
        registerUrlHandler(new DeviceInfoUrlHandler());
        registerUrlHandler(new IntentHandler());
        registerUrlHandler(new NetworkStatusUrlHandler());
        registerUrlHandler(new SdkInfoUrlHandler());
        registerUrlHandler(new SystemToolUrlHandler());
        registerUrlHandler(new CommonUIUrlHandler());
        registerUrlHandler(new UsageStatsUrlHandler());

        // These are the same MBack and ActivityEvent instances that later receive back presses and
        // lifecycle calls.
        registerEvent(mBack);
        registerEvent(mActivityEvent);
        registerEvent(new RefreshEvent());
        registerEvent(new AppLoadingEvent());
        registerEvent(new NetworkEvent());
        registerEvent(new FileLoadingEvent());
        mWebView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-up of BACK is passed on. Key-down returns false. Key-up returns
                // true only when MBack reports that it took the press; otherwise the event
                // continues to normal key handling.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    // 分发给 h5
                    return mBack.onBackPressed();
                }
                return false;
            }
        });

    }

    @CallSuper
    @Override
    public boolean handleUrl(String view, String url) {
        // Both conditions must hold. A different scheme, or a dispatch that returns false, sends
        // the URL to the base class. Because && short-circuits, Uri.parse only runs when the
        // scheme matches.
        if (SCHEMA.equalsIgnoreCase(view) && mHandlerAndEventPool.dispatch(Uri.parse(url))) {
            return true;
        } else {
            return super.handleUrl(view, url);
        }

    }

    @CallSuper
    @Override
    public void onPause() {
        super.onPause();
        mActivityEvent.onPause();
    }

    @CallSuper
    @Override
    public void onResume() {
        super.onResume();
        mActivityEvent.onResume();
    }

    @CallSuper
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Unlike the other lifecycle overrides, this one does not call the base implementation, so
        // only the ActivityEvent sees the result.
        mActivityEvent.onActivityResult(requestCode, resultCode, data);
    }

    @CallSuper
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mBaseUrl != null) {
            mBaseUrl = null;
        }
        // After this the registry is null, so registerUrlHandler, registerEvent, unRegister and
        // getHandler would throw NullPointerException if called.
        if (mHandlerAndEventPool != null) {
            mHandlerAndEventPool.clear();
            mHandlerAndEventPool = null;
        }
    }

    @CallSuper
    @Override
    public void onBackPressed() {
        // When MBack reports that the page did not take the press, the activity handles back
        // natively.
        boolean send = mBack.onBackPressed();

        if (!send) {
            // 原生处理
            mActivity.onBackPressed();
        }
    }

    public void registerUrlHandler(BaseUrlHandler handler) {
        mHandlerAndEventPool.register(handler);
    }

    public void registerEvent(EventBase event) {
        mHandlerAndEventPool.register(event);
    }

    public void unRegister(String handlerId) {
        mHandlerAndEventPool.removeHandler(handlerId);
    }

    public BaseUrlHandler getHandler(String handlerId) {
        return mHandlerAndEventPool.getHandler(handlerId);
    }

    public String getBaseUrl() {
        return mBaseUrl;
    }
}
