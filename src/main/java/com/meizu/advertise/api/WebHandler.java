/*
 * Bridges an Activity and its WebView to a handler object loaded by reflection from
 * AdManager.getClassLoader(). The delegate Class, its constructor and each method are looked up on
 * first use and held in static fields shared by all instances, so later calls go straight to
 * invoke. The constructor wraps the download-dialog factory and the title listener into the
 * delegate's types through the proxy classes. Each lifecycle method forwards to the same-named
 * method on the instance. onDownloadComplete and onInstallComplete invoke static delegate methods
 * with a null target, and any exception, including a failed lookup, goes to
 * AdManager.handleException.
 */
package com.meizu.advertise.api;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.webkit.WebView;

import com.meizu.advertise.proxy.DownloadDialogProxy;
import com.meizu.advertise.proxy.WebTitleChangedListenerProxy;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class WebHandler {
    private static final String DELEGATE_CLASS_NAME = "com.meizu.advertise.plugin.web.WebHandler";
    /**
     * Per-instance delegate. It stays null if the constructor failed; an instance method's invoke
     * with a null target then throws NullPointerException, which lands in that method's catch.
     */
    private Object mWebHandler;
    /**
     * Loaded lazily by getDelegateClass and reused by every lookup in this class. The Method
     * fields after it are cached the same way, each filled the first time its method runs.
     */
    private static Class<?> sDelegateClass;
    /**
     * Cached across instances, so the getConstructor lookup runs only until one WebHandler is
     * built successfully.
     */
    private static Constructor<?> sDelegateConstructor;
    private static Method sOnBackPressedMethod;
    private static Method sOnCopyUrlMethod;
    private static Method sOnCreateMethod;
    private static Method sOnDestroyMethod;
    private static Method sOnOpenWithBrowserMethod;
    private static Method sOnPauseMethod;
    private static Method sOnRefreshMethod;
    private static Method sOnRestartMethod;
    private static Method sOnResumeMethod;
    private static Method sSaveInstanceStateMethod;
    private static Method sOnStartMethod;
    private static Method sOnStopMethod;
    private static Method sOnDownloadCompleteMethod;
    private static Method sOnInstallCompleteMethod;

    public WebHandler(Activity activity, WebView webView, DownloadDialogFactory downloadDialogFactory, WebTitleChangedListener titleChangedListener) {
        try {
            if (sDelegateConstructor == null) {
                Class<?> delegateClass = getDelegateClass();
                Class<?> downloadDialogClass = DownloadDialogProxy.getDelegateClass();
                Class<?> webTitleListenerClass = WebTitleChangedListenerProxy.getDelegateClass();
                // getConstructor finds only public constructors. The parameter types must be
                // ContextWrapper, WebView and the two proxy delegate classes, in that order.
                Constructor<?> ctor = delegateClass.getConstructor(ContextWrapper.class, WebView.class,
                        downloadDialogClass, webTitleListenerClass);
                // setAccessible is applied once here and carries over to every later newInstance
                // made through the cached constructor.
                ctor.setAccessible(true);
                sDelegateConstructor = ctor;
            }
            // A new context is derived from the activity for each instance; only the constructor
            // is shared, not the context.
            Context context = AdManager.newPluginContext(activity);
            // The caller's factory and listener are wrapped by DownloadDialogProxy.wrap and
            // WebTitleChangedListenerProxy.wrap so they match the parameter types looked up above.
            mWebHandler = sDelegateConstructor.newInstance(context, webView,
                    DownloadDialogProxy.wrap(downloadDialogFactory), WebTitleChangedListenerProxy.wrap(titleChangedListener));
        } catch (Exception e) {
            AdManager.handleException(e);
        }
    }

    private static Class<?> getDelegateClass() throws Exception {
        // If loadClass throws, the field stays null and the next caller tries again. A successful
        // load is kept for the life of this class.
        if (sDelegateClass == null) {
            sDelegateClass = AdManager.getClassLoader().loadClass(DELEGATE_CLASS_NAME);
        }
        return sDelegateClass;
    }

    /**
     * Static because no instance is involved. The delegate method is invoked with a null target,
     * so it must be static in the delegate class; the id is passed as given.
     */
    public static void onDownloadComplete(long id) {
        try {
            if (sOnDownloadCompleteMethod == null) {
                Class<?> delegateClass = getDelegateClass();
                // getDeclaredMethod matches only methods declared on the delegate class itself,
                // not inherited ones. setAccessible lets a non-public one be called.
                Method method = delegateClass.getDeclaredMethod("onDownloadComplete", long.class);
                method.setAccessible(true);
                sOnDownloadCompleteMethod = method;
            }
            sOnDownloadCompleteMethod.invoke(null, id);
        } catch (Exception e) {
            AdManager.handleException(e);
        }
    }

    /**
     * Same static pattern as onDownloadComplete, passing the package name through unchanged,
     * including null.
     */
    public static void onInstallComplete(String packageName) {
        try {
            if (sOnInstallCompleteMethod == null) {
                Class<?> delegateClass = getDelegateClass();
                Method method = delegateClass.getDeclaredMethod("onInstallComplete", String.class);
                method.setAccessible(true);
                sOnInstallCompleteMethod = method;
            }
            sOnInstallCompleteMethod.invoke(null, packageName);
        } catch (Exception e) {
            AdManager.handleException(e);
        }
    }

    /**
     * Each instance method below follows one pattern: resolve and cache the no-argument or Bundle
     * method on first use, then invoke it on mWebHandler.
     */
    public void onBackPressed() {
        try {
            if (sOnBackPressedMethod == null) {
                Class<?> delegateClass = getDelegateClass();
                Method method = delegateClass.getDeclaredMethod("onBackPressed");
                method.setAccessible(true);
                sOnBackPressedMethod = method;
            }
            // Calls are not ordered or guarded here; each simply forwards, so calling onPause
            // before onCreate still reaches the delegate.
            sOnBackPressedMethod.invoke(mWebHandler);
        } catch (Exception e) {
            AdManager.handleException(e);
        }
    }

    public void onCopyUrl() {
        try {
            if (sOnCopyUrlMethod == null) {
                Class<?> delegateClass = getDelegateClass();
                Method method = delegateClass.getDeclaredMethod("onCopyUrl");
                method.setAccessible(true);
                sOnCopyUrlMethod = method;
            }
            sOnCopyUrlMethod.invoke(mWebHandler);
        } catch (Exception e) {
            AdManager.handleException(e);
        }
    }

    /**
     * The Bundle may be null, as on an Activity's first creation, and is passed through unchanged.
     */
    public void onCreate(Bundle savedInstanceState) {
        try {
            if (sOnCreateMethod == null) {
                Class<?> delegateClass = getDelegateClass();
                Method method = delegateClass.getDeclaredMethod("onCreate", Bundle.class);
                method.setAccessible(true);
                sOnCreateMethod = method;
            }
            sOnCreateMethod.invoke(mWebHandler, savedInstanceState);
        } catch (Exception e) {
            AdManager.handleException(e);
        }
    }

    public void onDestroy() {
        try {
            if (sOnDestroyMethod == null) {
                Class<?> delegateClass = getDelegateClass();
                Method method = delegateClass.getDeclaredMethod("onDestroy");
                method.setAccessible(true);
                sOnDestroyMethod = method;
            }
            sOnDestroyMethod.invoke(mWebHandler);
        } catch (Exception e) {
            AdManager.handleException(e);
        }
    }

    public void onOpenWithBrowser() {
        try {
            if (sOnOpenWithBrowserMethod == null) {
                Class<?> delegateClass = getDelegateClass();
                Method method = delegateClass.getDeclaredMethod("onOpenWithBrowser");
                method.setAccessible(true);
                sOnOpenWithBrowserMethod = method;
            }
            sOnOpenWithBrowserMethod.invoke(mWebHandler);
        } catch (Exception e) {
            AdManager.handleException(e);
        }
    }

    public void onPause() {
        try {
            if (sOnPauseMethod == null) {
                Class<?> delegateClass = getDelegateClass();
                Method method = delegateClass.getDeclaredMethod("onPause");
                method.setAccessible(true);
                sOnPauseMethod = method;
            }
            sOnPauseMethod.invoke(mWebHandler);
        } catch (Exception e) {
            AdManager.handleException(e);
        }
    }

    public void onRefresh() {
        try {
            if (sOnRefreshMethod == null) {
                Class<?> delegateClass = getDelegateClass();
                Method method = delegateClass.getDeclaredMethod("onRefresh");
                method.setAccessible(true);
                sOnRefreshMethod = method;
            }
            sOnRefreshMethod.invoke(mWebHandler);
        } catch (Exception e) {
            AdManager.handleException(e);
        }
    }

    public void onRestart() {
        try {
            if (sOnRestartMethod == null) {
                Class<?> delegateClass = getDelegateClass();
                Method method = delegateClass.getDeclaredMethod("onRestart");
                method.setAccessible(true);
                sOnRestartMethod = method;
            }
            sOnRestartMethod.invoke(mWebHandler);
        } catch (Exception e) {
            AdManager.handleException(e);
        }
    }

    public void onResume() {
        try {
            if (sOnResumeMethod == null) {
                Class<?> delegateClass = getDelegateClass();
                Method method = delegateClass.getDeclaredMethod("onResume");
                method.setAccessible(true);
                sOnResumeMethod = method;
            }
            sOnResumeMethod.invoke(mWebHandler);
        } catch (Exception e) {
            AdManager.handleException(e);
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        try {
            // This cache field holds the onSaveInstanceState method looked up just below.
            if (sSaveInstanceStateMethod == null) {
                Class<?> delegateClass = getDelegateClass();
                Method method = delegateClass.getDeclaredMethod("onSaveInstanceState", Bundle.class);
                method.setAccessible(true);
                sSaveInstanceStateMethod = method;
            }
            // The delegate receives the very Bundle object the caller passed, so anything it
            // writes ends up in the caller's bundle.
            sSaveInstanceStateMethod.invoke(mWebHandler, outState);
        } catch (Exception e) {
            AdManager.handleException(e);
        }
    }

    public void onStart() {
        try {
            if (sOnStartMethod == null) {
                Class<?> delegateClass = getDelegateClass();
                Method method = delegateClass.getDeclaredMethod("onStart");
                method.setAccessible(true);
                sOnStartMethod = method;
            }
            sOnStartMethod.invoke(mWebHandler);
        } catch (Exception e) {
            AdManager.handleException(e);
        }
    }

    public void onStop() {
        try {
            if (sOnStopMethod == null) {
                Class<?> delegateClass = getDelegateClass();
                Method method = delegateClass.getDeclaredMethod("onStop");
                method.setAccessible(true);
                sOnStopMethod = method;
            }
            sOnStopMethod.invoke(mWebHandler);
        } catch (Exception e) {
            AdManager.handleException(e);
        }
    }
}
