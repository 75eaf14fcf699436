/*
 * A FrameLayout wrapper around the plugin's banner view, built the same way as AdView. init
 * creates the plugin delegate by reflection, with a plugin context and this layout as parent. Each
 * method forwards to the same-named plugin method through AdManager's class loader. Reflective
 * failures go to AdManager.handleException. Without a delegate, calls do nothing, except load,
 * which reports that there is no ad.
 */
package com.meizu.advertise.api;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.meizu.reflect.PluginReflector;

public class BannerView extends FrameLayout {
    private static final String DELEGATE_CLASS_NAME = "com.meizu.advertise.plugin.views.BannerView";

    private AdListener mAdListener;
    private Object mDelegate;

    public BannerView(Context context) {
        super(context);
        init(context);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * This may block on first use while the plugin install finishes; on failure mDelegate stays
     * null.
     */
    private void init(Context context) {
        try {
            mDelegate = PluginReflector.load(AdManager.getClassLoader(), DELEGATE_CLASS_NAME)
                    .getConstructor(Context.class, ViewGroup.class)
                    .invoke(AdManager.newPluginContext(context), this);
        } catch (Exception e) {
            AdManager.handleException(e);
        }
    }

    /**
     * Call setAdListener before load so the no-delegate case is reported. Here onNoAd(-1) runs
     * synchronously on the caller's thread, whereas AdView posts its error to the main thread.
     */
    public void load() {
        if (mDelegate == null) {
            if (mAdListener != null) {
                mAdListener.onNoAd(-1);
            }
            return;
        }

        try {
            PluginReflector.load(AdManager.getClassLoader(), DELEGATE_CLASS_NAME)
                    .getMethod("load")
                    .invoke(mDelegate);
        } catch (Exception e) {
            AdManager.handleException(e);
        }
    }

    /**
     * Attach and detach go to the plugin only after the FrameLayout's own handling.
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

    /**
     * pause and resume are only forwarded; nothing is kept on the host side, so calls made without
     * a delegate are lost.
     */
    public void pause() {
        if (mDelegate == null) {
            return;
        }

        try {
            PluginReflector.load(AdManager.getClassLoader(), DELEGATE_CLASS_NAME)
                    .getMethod("pause")
                    .invoke(mDelegate);
        } catch (Exception e) {
            AdManager.handleException(e);
        }
    }

    public void resume() {
        if (mDelegate == null) {
            return;
        }

        try {
            PluginReflector.load(AdManager.getClassLoader(), DELEGATE_CLASS_NAME)
                    .getMethod("resume")
                    .invoke(mDelegate);
        } catch (Exception e) {
            AdManager.handleException(e);
        }
    }

    public BannerView setAdListener(AdListener listener) {
        // Stored even without a delegate so that load can still send onNoAd.
        mAdListener = listener;
        if (mDelegate == null) {
            return this;
        }

        try {
            Class<?> clazz = AdListener.Proxy.getDelegateClass();
            // Each call builds a new listener proxy and passes it to the plugin.
            PluginReflector.load(AdManager.getClassLoader(), DELEGATE_CLASS_NAME)
                    .getMethod("setAdListener", clazz)
                    .invoke(mDelegate, AdListener.Proxy.newProxyInstance(listener));
            return this;
        } catch (Exception e) {
            AdManager.handleException(e);
        }
        return this;
    }

    /**
     * Overloads View.setId(int) with a String that is forwarded to the plugin; without a delegate
     * the value is dropped.
     */
    public BannerView setId(String id) {
        if (mDelegate == null) {
            return this;
        }

        try {
            PluginReflector.load(AdManager.getClassLoader(), DELEGATE_CLASS_NAME)
                    .getMethod("setId", String.class)
                    .invoke(mDelegate, id);
            return this;
        } catch (Exception e) {
            AdManager.handleException(e);
        }

        return this;
    }
}
