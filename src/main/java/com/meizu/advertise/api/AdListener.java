/*
 * Defines the host-side ad event callbacks and bridges them to the plugin. Proxy builds a
 * java.lang.reflect.Proxy that implements the plugin's listener interface, loaded through
 * AdManager's class loader. It forwards each plugin call to the host AdListener by method name.
 * The plugin's method names do not all match the host ones, so the mapping lives in invoke.
 */
package com.meizu.advertise.api;

import com.meizu.reflect.PluginReflector;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public interface AdListener {
    /**
     * 广告点击时，会执行此方法
     */
    void onClick();

    /**
     * 广告加载错误或者数据异常的时候执行此方法
     */
    void onError(String message);

    /**
     * 广告曝光时，会执行此方法
     */
    void onExposure();

    /**
     * 分发广告到达SDK后，会执行此方法
     */
    void onLoadFinished();

    /**
     * 没有广告时，会执行此方法
     */
    void onNoAd(long delay);

    class Proxy implements InvocationHandler {
        private static final String DELEGATE_CLASS_NAME = "com.meizu.advertise.plugin.views.listener.IAdListener";
        private AdListener mAdListener;

        private Proxy(AdListener adListener) {
            mAdListener = adListener;
        }

        public static Class<?> getDelegateClass() throws Exception {
            return PluginReflector.load(AdManager.getClassLoader(), DELEGATE_CLASS_NAME).get();
        }

        /**
         * This may block in AdManager.getClassLoader until the plugin install finishes or the wait
         * times out. The proxy is defined in the plugin class loader so the plugin can treat it as
         * its own interface type.
         */
        public static Object newProxyInstance(AdListener adListener) throws Exception {
            ClassLoader classLoader = AdManager.getClassLoader();
            Class<?> clazz = Proxy.getDelegateClass();
            InvocationHandler handler = new Proxy(adListener);
            return java.lang.reflect.Proxy.newProxyInstance(classLoader, new Class[]{clazz}, handler);
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            // With a null host listener, every plugin call becomes a no-op that returns null.
            if (mAdListener == null) {
                return null;
            }
            String name = method.getName();
            if ("onLoadFinished".equals(name)) {
                mAdListener.onLoadFinished();
            } else if ("onNoAd".equals(name)) {
                // The first argument is unboxed from a Long, so the plugin must pass a long here.
                long delay = (long) args[0];
                mAdListener.onNoAd(delay);
            } else if ("onError".equals(name)) {
                String error = (String) args[0];
                mAdListener.onError(error);
            } else if ("onExposed".equals(name)) {
                mAdListener.onExposure();
            } else if ("onClick".equals(name)) {
                mAdListener.onClick();
            } else if ("onClose".equals(name)) {
                // Close events reach only these two listener subtypes. SplashAdListener is tested
                // first, so a listener that implements both receives only onAdDismissed.
                if (mAdListener instanceof SplashAdListener) {
                    ((SplashAdListener) mAdListener).onAdDismissed();
                } else if (mAdListener instanceof ClosableAdListener) {
                    ((ClosableAdListener) mAdListener).onClose();
                }
            } else if ("onDataLoadFinished".equals(name)) {
                // no host callback for this event
            }

            return null;
        }
    }
}
