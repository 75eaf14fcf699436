/*
 * A FrameLayout that hosts an ad view implemented inside the plugin. The constructor builds the
 * plugin view by reflection, passing a plugin context and this layout as its parent. Each public
 * method then invokes the same-named plugin method on that delegate through AdManager's class
 * loader. Without a delegate, calls do nothing or return defaults, but load and bindData report an
 * error to the listener on the main thread.
 */
package com.meizu.advertise.api;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.meizu.reflect.PluginReflector;

public class AdView extends FrameLayout {
    private static final String DELEGATE_CLASS_NAME = "com.meizu.advertise.plugin.views.AdView";

    /**
     * Null when the plugin view could not be built; every method checks it first.
     */
    private Object mDelegate;
    /**
     * Kept on the host side so that onException can still report errors when there is no delegate.
     */
    private AdListener mAdListener;

    public AdView(Context context) {
        super(context);
        newDelegate(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        newDelegate(context);
    }

    /**
     * The deprecated constructors combine creation with setup. They apply the listener and timeout
     * before load or bindData so that these settings cover that request.
     */
    @Deprecated
    public AdView(Context context, AdData data) {
        this(context);
        bindData(data);
    }

    @Deprecated
    public AdView(Context context, AdData data, AdListener listener) {
        this(context);
        setAdListener(listener).bindData(data);
    }

    @Deprecated
    public AdView(Context context, String slotId) {
        this(context);
        load(slotId);
    }

    @Deprecated
    public AdView(Context context, String slotId, long timeout) {
        this(context);
        setDataRequestTimeout(timeout).load(slotId);
    }

    @Deprecated
    public AdView(Context context, String slotId, long timeout, AdListener listener) {
        this(context);
        setDataRequestTimeout(timeout).setAdListener(listener).load(slotId);
    }

    @Deprecated
    public AdView(Context context, String slotId, AdListener listener) {
        this(context);
        setAdListener(listener).load(slotId);
    }

    /**
     * Rejects a null context with IllegalArgumentException before any view is built.
     */
    public static AdView create(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }

        return new AdView(context);
    }

    /**
     * Both AdManager calls may block in waitForInstall on first use. Any failure leaves mDelegate
     * null and is reported through AdManager.
     */
    private void newDelegate(Context context) {
        try {
            ClassLoader classLoader = AdManager.getClassLoader();
            Context pluginContext = AdManager.newPluginContext(context);
            mDelegate = PluginReflector.load(classLoader, DELEGATE_CLASS_NAME)
                    .getConstructor(Context.class, ViewGroup.class)
                    .invoke(pluginContext, this);
        } catch (Exception e) {
            AdManager.handleException(e);
        }
    }

    /**
     * Posts to the main thread so the listener runs on the UI thread, whichever thread called load
     * or bindData. The message is "time out" even when the cause was a reflection failure.
     */
    private void onException() {
        AdManager.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (mAdListener != null) {
                    mAdListener.onError("time out");
                }
            }
        });
    }

    public AdView bindData(AdData data) {
        if (mDelegate == null) {
            onException();
            return this;
        }

        try {
            ClassLoader classLoader = AdManager.getClassLoader();
            // The plugin's AdData class must come from the same class loader for getMethod to find
            // the bindData overload. A null data passes null to the plugin.
            Class<?> clazz = AdData.Proxy.getDelegateClass(classLoader);
            Object delegate = AdData.Proxy.getDelegate(data);
            PluginReflector.load(classLoader, DELEGATE_CLASS_NAME)
                    .getMethod("bindData", clazz)
                    .invoke(mDelegate, delegate);
            return this;
        } catch (Exception e) {
            AdManager.handleException(e);
            onException();
            return this;
        }
    }

    /**
     * Returns 0 when there is no delegate or the call fails, so a caller cannot tell a failure
     * from a real 0.
     */
    public int getInteractionType() {
        if (mDelegate == null) {
            return 0;
        }

        try {
            Object object = PluginReflector.load(AdManager.getClassLoader(), DELEGATE_CLASS_NAME)
                    .getMethod("getInteractionType")
                    .invoke(mDelegate);
            return (int) object;
        } catch (Exception e) {
            AdManager.handleException(e);
        }

        return 0;
    }

    public int getStyleType() {
        if (mDelegate == null) {
            return 0;
        }

        try {
            Object object = PluginReflector.load(AdManager.getClassLoader(), DELEGATE_CLASS_NAME)
                    .getMethod("getStyleType")
                    .invoke(mDelegate);
            return (int) object;
        } catch (Exception e) {
            AdManager.handleException(e);
        }

        return 0;
    }

    public AdView load(String slotId) {
        if (mDelegate == null) {
            onException();
            return this;
        }

        try {
            PluginReflector.load(AdManager.getClassLoader(), DELEGATE_CLASS_NAME)
                    .getMethod("load", String.class)
                    .invoke(mDelegate, slotId);
            return this;
        } catch (Exception e) {
            AdManager.handleException(e);
            onException();
            return this;
        }
    }

    /**
     * Lifecycle events go to the plugin only after the FrameLayout's own handling.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mDelegate == null) {
            return;
        }

        try {
            PluginReflector.load(AdManager.getClassLoader(), DELEGATE_CLASS_NAME)
                    .getMethod("onAttachedToWindow")
                    .invoke(mDelegate);
        } catch (Exception e) {
            AdManager.handleException(e);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mDelegate == null) {
            return;
        }

        try {
            PluginReflector.load(AdManager.getClassLoader(), DELEGATE_CLASS_NAME)
                    .getMethod("onDetachedFromWindow")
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
            PluginReflector.load(AdManager.getClassLoader(), DELEGATE_CLASS_NAME)
                    .getMethod("release")
                    .invoke(mDelegate);
        } catch (Exception e) {
            AdManager.handleException(e);
        }
    }

    public AdView setAdListener(AdListener listener) {
        // The listener is stored before the delegate check so that a missing plugin view can still
        // report errors through onException.
        mAdListener = listener;

        if (mDelegate == null) {
            return this;
        }

        try {
            Class<?> clazz = AdListener.Proxy.getDelegateClass();
            // The plugin receives a dynamic proxy from AdListener.Proxy, not the host listener
            // itself. A null listener yields a proxy that ignores every event.
            Object delegate = AdListener.Proxy.newProxyInstance(listener);
            PluginReflector.load(AdManager.getClassLoader(), DELEGATE_CLASS_NAME)
                    .getMethod("setAdListener", clazz)
                    .invoke(mDelegate, delegate);
            return this;
        } catch (Exception e) {
            AdManager.handleException(e);
        }
        return this;
    }

    /**
     * Without a delegate the timeout is dropped and not kept for later.
     */
    public AdView setDataRequestTimeout(long timeout) {
        if (mDelegate == null) {
            return this;
        }

        try {
            PluginReflector.load(AdManager.getClassLoader(), DELEGATE_CLASS_NAME)
                    .getMethod("setDataTimeout", long.class)
                    .invoke(mDelegate, timeout);
            return this;
        } catch (Exception e) {
            AdManager.handleException(e);
        }

        return this;
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        // Padding is applied to this layout itself when there is no delegate or the plugin call
        // fails.
        if (mDelegate == null) {
            super.setPadding(left, top, right, bottom);
            return;
        }

        try {
            PluginReflector.load(AdManager.getClassLoader(), DELEGATE_CLASS_NAME)
                    .getMethod("setPadding", int.class, int.class, int.class, int.class)
                    .invoke(mDelegate, left, top, right, bottom);
        } catch (Exception e) {
            AdManager.handleException(e);
            super.setPadding(left, top, right, bottom);
        }
    }

    public void updateMode() {
        if (mDelegate == null) {
            return;
        }

        try {
            PluginReflector.load(AdManager.getClassLoader(), DELEGATE_CLASS_NAME)
                    .getMethod("updateMode")
                    .invoke(mDelegate);
        } catch (Exception e) {
            AdManager.handleException(e);
        }
    }
}
