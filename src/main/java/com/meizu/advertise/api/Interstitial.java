/*
 * Wraps an interstitial ad whose behaviour lives in a delegate object, built and driven by
 * reflection on a class loaded through AdManager.getClassLoader(). Each constructor creates that
 * delegate once and keeps it in mDelegate. Every later call looks the same class up by name and
 * invokes a same-named method on the delegate. If creation throws, the exception goes to
 * AdManager.handleException and mDelegate stays null. After that the setters, show, dismiss and
 * release do nothing, and load reports onNoAd(-1) to a listener set through setAdListener. The
 * setters return this so calls can be chained before load.
 */
package com.meizu.advertise.api;

import android.content.Context;
import android.view.ViewGroup;

import com.meizu.reflect.PluginReflector;

public class Interstitial {
    /**
     * Fully qualified name of the delegate class. It must exist in the loader returned by
     * AdManager.getClassLoader(), and every reflective call here resolves it again by this name.
     */
    private static final String DELEGATE_CLASS_NAME = "com.meizu.advertise.plugin.views.Interstitial";
    /**
     * Instance created by a constructor. It is null when construction threw, and every method
     * checks that before invoking on it.
     */
    private Object mDelegate;
    /**
     * Kept only so load can report a failure when there is no delegate. Only setAdListener sets
     * it; the constructors that take a listener leave it null.
     */
    private AdListener mAdListener;

    public Interstitial(Context context) {
        try {
            // The delegate's one-argument constructor receives a context made by
            // AdManager.newPluginContext, not the caller's context as is.
            mDelegate = PluginReflector.forName(AdManager.getClassLoader(), DELEGATE_CLASS_NAME)
                    .constructor(Context.class)
                    .newInstance(AdManager.newPluginContext(context));
        } catch (Exception e) {
            AdManager.handleException(e);
        }
    }

    @Deprecated
    public Interstitial(Context context, String id) {
        this(context, id, null);
    }

    @Deprecated
    public Interstitial(Context context, String id, AdListener adListener) {
        this(context, id, -1L, adListener);
    }

    @Deprecated
    public Interstitial(Context context, String id, long timeout, AdListener adListener) {
        try {
            // Null is passed for the ViewGroup parameter, so no host view is supplied. The
            // listener is wrapped by AdListener.Proxy.newProxyInstance so the delegate receives an
            // object of the type returned by AdListener.Proxy.getDelegateClass().
            mDelegate = PluginReflector.forName(AdManager.getClassLoader(), DELEGATE_CLASS_NAME)
                    .constructor(Context.class, ViewGroup.class, String.class, long.class,
                            AdListener.Proxy.getDelegateClass())
                    .newInstance(AdManager.newPluginContext(context), null, id, timeout,
                            AdListener.Proxy.newProxyInstance(adListener));
        } catch (Exception e) {
            AdManager.handleException(e);
        }
    }

    @Deprecated
    public Interstitial(Context context, AdData adData) {
        this(context, adData, null);
    }

    @Deprecated
    public Interstitial(Context context, AdData adData, AdListener adListener) {
        try {
            ClassLoader classLoader = AdManager.getClassLoader();
            // The public AdData is unwrapped to its delegate object first, because the
            // constructor's parameter type is the class from
            // AdData.Proxy.getDelegateClass(classLoader).
            Object adDataDelegate = AdData.Proxy.getDelegate(adData);
            mDelegate = PluginReflector.forName(classLoader, DELEGATE_CLASS_NAME)
                    .constructor(Context.class, ViewGroup.class,
                            AdData.Proxy.getDelegateClass(classLoader), AdListener.Proxy.getDelegateClass())
                    .newInstance(AdManager.newPluginContext(context), null, adDataDelegate,
                            AdListener.Proxy.newProxyInstance(adListener));
        } catch (Exception e) {
            AdManager.handleException(e);
        }
    }

    public Interstitial setId(String id) {
        if (mDelegate == null) {
            return this;
        }
        try {
            PluginReflector.forName(AdManager.getClassLoader(), DELEGATE_CLASS_NAME)
                    .method("setId", String.class)
                    .invoke(mDelegate, id);
        } catch (Exception e) {
            AdManager.handleException(e);
        }
        return this;
    }

    public Interstitial setAdListener(AdListener adListener) {
        // Stored before the null check so that load can still call onNoAd on it when the delegate
        // was never created.
        mAdListener = adListener;
        if (mDelegate == null) {
            return this;
        }
        try {
            PluginReflector.forName(AdManager.getClassLoader(), DELEGATE_CLASS_NAME)
                    .method("setAdListener", AdListener.Proxy.getDelegateClass())
                    .invoke(mDelegate, AdListener.Proxy.newProxyInstance(adListener));
        } catch (Exception e) {
            AdManager.handleException(e);
        }
        return this;
    }

    public Interstitial setAutoReload(boolean autoReload) {
        if (mDelegate == null) {
            return this;
        }
        try {
            PluginReflector.forName(AdManager.getClassLoader(), DELEGATE_CLASS_NAME)
                    .method("setAutoReload", boolean.class)
                    .invoke(mDelegate, autoReload);
        } catch (Exception e) {
            AdManager.handleException(e);
        }
        return this;
    }

    public void load() {
        if (mDelegate == null) {
            if (mAdListener != null) {
                // With no delegate the ad can never load, so the listener is told at once with
                // code -1 instead of waiting for a callback that would never come.
                mAdListener.onNoAd(-1L);
            }
            return;
        }
        try {
            PluginReflector.forName(AdManager.getClassLoader(), DELEGATE_CLASS_NAME)
                    .method("load", new Class[0])
                    .invoke(mDelegate);
        } catch (Exception e) {
            AdManager.handleException(e);
        }
    }

    public void show() {
        if (mDelegate == null) {
            return;
        }
        try {
            PluginReflector.forName(AdManager.getClassLoader(), DELEGATE_CLASS_NAME)
                    .method("show", new Class[0])
                    .invoke(mDelegate);
        } catch (Exception e) {
            AdManager.handleException(e);
        }
    }

    public void dismiss() {
        if (mDelegate == null) {
            return;
        }
        try {
            PluginReflector.forName(AdManager.getClassLoader(), DELEGATE_CLASS_NAME)
                    .method("dismiss", new Class[0])
                    .invoke(mDelegate);
        } catch (Exception e) {
            AdManager.handleException(e);
        }
    }

    public void release() {
        if (mDelegate == null) {
            return;
        }
        try {
            PluginReflector.forName(AdManager.getClassLoader(), DELEGATE_CLASS_NAME)
                    .method("release", new Class[0])
                    .invoke(mDelegate);
        } catch (Exception e) {
            AdManager.handleException(e);
        }
    }
}
