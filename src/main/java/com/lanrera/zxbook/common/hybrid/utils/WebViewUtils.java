/*
 * Helps tear down WebViews. destroyWebView removes registrations that tie a WebView to the
 * accessibility manager and to the application. The other helpers enable third-party cookies and
 * detach a view from its parent. The removal reads private framework fields through
 * MethodResolver, and each of its two passes has its own try block, so a failure in the first does
 * not stop the second.
 */
package com.lanrera.zxbook.common.hybrid.utils;

import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.reflect.utils.core.MethodResolver;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

public class WebViewUtils {

    /**
     * Matching is by reference, so pass the same WebView instance that was registered. At most one
     * listener and one component callback are removed per call.
     */
    public static void destroyWebView(Context context, WebView webView) {
        try {
            Class<?> accessibilityViewClass = AccessibilityManager.class;
            AccessibilityManager accessibilityManager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
            MethodResolver accessibilityManagerMR = new MethodResolver(accessibilityViewClass, accessibilityManager);

            // The listener list is a CopyOnWriteArrayList, so the loop walks a snapshot and can
            // remove a listener inside it.
            CopyOnWriteArrayList mCopyOnWriteArrayList = (CopyOnWriteArrayList) accessibilityManagerMR.getFieldValue("mAccessibilityStateChangeListeners");
            for (Object object : mCopyOnWriteArrayList) {
                try {
                    // A listener whose class lacks an mContainerView field, or whose field is not
                    // a WebView, throws here and is skipped by the inner catch.
                    AccessibilityManager.AccessibilityStateChangeListener listener = (AccessibilityManager.AccessibilityStateChangeListener) object;
                    MethodResolver mr1 = new MethodResolver(listener.getClass(), listener);
                    WebView container = (WebView) mr1.getFieldValue("mContainerView");
                    if (container == webView) {
                        accessibilityManager.removeAccessibilityStateChangeListener(listener);
                        break;
                    }
                } catch (Exception e) {
                    // listener without a WebView container; skip it
                }
            }
        } catch (Exception e) {
            Log.e("WebViewUtils", "reflectDestroyWebview1: " + e);
        }

        try {
            Class<?> applicationClass = Application.class;
            // If the application context is not an Application, the cast throws and only this
            // second pass is skipped.
            Application application = (Application) context.getApplicationContext();
            MethodResolver applicationMR = new MethodResolver(applicationClass, application);
            ArrayList<ComponentCallbacks> arrayList = (ArrayList<ComponentCallbacks>) applicationMR.getFieldValue("mComponentCallbacks");
            for (Object object : arrayList) {
                try {
                    ComponentCallbacks componentCallbacks = (ComponentCallbacks) object;
                    MethodResolver mr0 = new MethodResolver(componentCallbacks.getClass(), componentCallbacks);
                    // this$0 is the Java field name for an inner-class instance's enclosing
                    // object. That object's mContainerView is what gets compared with the WebView.
                    Object mr0_this = mr0.getFieldValue("this$0");
                    MethodResolver mr1 = new MethodResolver(mr0_this.getClass(), mr0_this);
                    WebView container = (WebView) mr1.getFieldValue("mContainerView");
                    if (container == webView) {
                        application.unregisterComponentCallbacks(componentCallbacks);
                        // Unregistering changes the ArrayList being iterated, so the loop breaks
                        // at once to stop the iterator before it throws
                        // ConcurrentModificationException.
                        break;
                    }
                } catch (Exception e) {
                    // callback not owned by a WebView; skip it
                }
            }
        } catch (Exception e) {
            Log.e("WebViewUtils", "reflectDestroyWebview2: " + e);
        }
    }

    public static void enableThirdPartyCookies(WebView webView) {
        // From Lollipop on CookieManager is used; otherwise the same setter is tried by reflection
        // on WebSettings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager cookieManager = CookieManager.getInstance();
            // The CookieManager singleton keeps this setting per WebView, so each WebView needs
            // its own call.
            cookieManager.setAcceptThirdPartyCookies(webView, true);
        } else {
            MethodResolver methodResolver = new MethodResolver(WebSettings.class, webView.getSettings());
            try {
                methodResolver.invokeMethod("setAcceptThirdPartyCookies", new Object[]{boolean.class, true});
            } catch (Exception e) {
                Log.e("WebViewUtils", "setAcceptThirdPartyCookies: " + e);
            }
        }
    }

    public static void removeFromParent(View view) {
        // Does nothing for a null view, a detached view, or a parent that is not a ViewGroup.
        if (view != null && view.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) view.getParent();
            parent.removeView(view);
        }
    }
}
