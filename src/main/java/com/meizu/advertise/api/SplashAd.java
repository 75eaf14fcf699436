/*
 * A FrameLayout that hosts a splash ad whose logic lives in a delegate object created by
 * reflection from a class loaded through AdManager.getClassLoader(). The view passes itself as the
 * delegate's ViewGroup argument, so the delegate has a container to work in. Setters, load and
 * skip forward to same-named delegate methods. The view's attach and detach callbacks are
 * forwarded after the FrameLayout's own handling. When creation failed, mDelegate stays null and
 * every forward is skipped, except that load reports onNoAd(-1) to a listener set through
 * setAdListener.
 */
package com.meizu.advertise.api;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.meizu.reflect.PluginReflector;

public class SplashAd extends FrameLayout {
    private static final String DELEGATE_CLASS_NAME = "com.meizu.advertise.plugin.views.SplashAd";
    /**
     * Timeout used by the deprecated id constructors that take none. It goes straight to the
     * delegate constructor's long parameter, which defines its unit.
     */
    private static final long DEFAULT_TIMEOUT = 1000;
    /**
     * Null when the delegate could not be created; checked before each forward.
     */
    private Object mDelegate;
    /**
     * Only setAdListener fills this. The deprecated listener constructors hand the listener to the
     * delegate but leave this field null.
     */
    private AdListener mAdListener;

    public SplashAd(Context context) {
        super(context);
        // All three standard view constructors, including those used when the view is inflated
        // from XML, build the delegate through init with no id or listener. The id and listener
        // must then come from setId and setAdListener before load.
        init(context);
    }

    public SplashAd(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SplashAd(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @Deprecated
    public SplashAd(Context context, String id) {
        // Example: new SplashAd(ctx, "x") becomes this(ctx, "x", 1000), then this(ctx, "x", 1000,
        // null).
        this(context, id, DEFAULT_TIMEOUT);
    }

    @Deprecated
    public SplashAd(Context context, String id, AdListener adListener) {
        this(context, id, DEFAULT_TIMEOUT, adListener);
    }

    @Deprecated
    public SplashAd(Context context, String id, long timeout) {
        this(context, id, timeout, null);
    }

    @Deprecated
    public SplashAd(Context context, String id, long timeout, AdListener adListener) {
        // These constructors call super directly instead of init. They create the delegate through
        // a different constructor signature that also takes the id, the timeout and the wrapped
        // listener.
        super(context);

        try {
            mDelegate = PluginReflector.forName(AdManager.getClassLoader(), DELEGATE_CLASS_NAME)
                    .constructor(Context.class, ViewGroup.class, String.class,
                            long.class, AdListener.Proxy.getDelegateClass())
                    .newInstance(AdManager.newPluginContext(context), this, id, timeout,
                            AdListener.Proxy.newProxyInstance(adListener));
        } catch (Exception e) {
            AdManager.handleException(e);
        }
    }

    @Deprecated
    public SplashAd(Context context, AdData adData) {
        this(context, adData, null);
    }

    @Deprecated
    public SplashAd(Context context, AdData adData, AdListener adListener) {
        super(context);

        try {
            ClassLoader classLoader = AdManager.getClassLoader();
            // The AdData is unwrapped to its delegate so its type matches
            // AdData.Proxy.getDelegateClass(classLoader) in the constructor signature.
            Object adDataDelegate = AdData.Proxy.getDelegate(adData);
            mDelegate = PluginReflector.forName(classLoader, DELEGATE_CLASS_NAME)
                    .constructor(Context.class, ViewGroup.class,
                            AdData.Proxy.getDelegateClass(classLoader), AdListener.Proxy.getDelegateClass())
                    .newInstance(AdManager.newPluginContext(context), this, adDataDelegate,
                            AdListener.Proxy.newProxyInstance(adListener));
        } catch (Exception e) {
            AdManager.handleException(e);
        }
    }

    /**
     * Creates the delegate with only a context and this view as its container. A failure leaves
     * mDelegate null.
     */
    private void init(Context context) {
        try {
            mDelegate = PluginReflector.forName(AdManager.getClassLoader(), DELEGATE_CLASS_NAME)
                    .constructor(Context.class, ViewGroup.class)
                    .newInstance(AdManager.newPluginContext(context), this);
        } catch (Exception e) {
            AdManager.handleException(e);
        }
    }

    public SplashAd setId(String id) {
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

    public SplashAd setAdListener(AdListener adListener) {
        // Saved even when there is no delegate, so load can still report the failure.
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

    public SplashAd setTimeout(long timeout) {
        if (mDelegate == null) {
            return this;
        }
        try {
            PluginReflector.forName(AdManager.getClassLoader(), DELEGATE_CLASS_NAME)
                    .method("setTimeout", long.class)
                    .invoke(mDelegate, timeout);
        } catch (Exception e) {
            AdManager.handleException(e);
        }
        return this;
    }

    public void load() {
        if (mDelegate == null) {
            if (mAdListener != null) {
                // Without a delegate nothing can load, so a listener set through setAdListener
                // gets onNoAd with code -1 right away.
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

    public void skip() {
        if (mDelegate == null) {
            return;
        }
        try {
            PluginReflector.forName(AdManager.getClassLoader(), DELEGATE_CLASS_NAME)
                    .method("skip", new Class[0])
                    .invoke(mDelegate);
        } catch (Exception e) {
            AdManager.handleException(e);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        // super runs first, so the FrameLayout's own attach handling is done before the delegate
        // is told. The delegate's hook is invoked as a plain reflective method, not as a view
        // callback.
        super.onAttachedToWindow();

        if (mDelegate == null) {
            return;
        }

        try {
            PluginReflector.forName(AdManager.getClassLoader(), DELEGATE_CLASS_NAME)
                    .method("onAttachedToWindow", new Class[0])
                    .invoke(mDelegate);
        } catch (Exception e) {
            AdManager.handleException(e);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // As with attach, the FrameLayout is detached first and the delegate is notified after.
        super.onDetachedFromWindow();

        if (mDelegate == null) {
            return;
        }

        try {
            PluginReflector.forName(AdManager.getClassLoader(), DELEGATE_CLASS_NAME)
                    .method("onDetachedFromWindow", new Class[0])
                    .invoke(mDelegate);
        } catch (Exception e) {
            AdManager.handleException(e);
        }
    }
}
