/*
 * Wraps a host TitleCallback in a dynamic proxy that implements a plugin-side title listener
 * interface, so plugin code can report page title changes. The interface is loaded once through
 * the plugin class loader and cached in a static field; create throws if that load fails.
 */
package com.meizu.advertise.bridge;

import com.meizu.advertise.core.SdkUtil;
import com.meizu.advertise.core.TitleCallback;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class WebTitleListenerProxy implements InvocationHandler {
    private static Class<?> listenerClass;
    private TitleCallback callback;

    private WebTitleListenerProxy(TitleCallback callback) {
        this.callback = callback;
    }

    public static Class<?> getListenerClass() throws Exception {
        if (listenerClass == null) {
            listenerClass = SdkUtil.getPluginClassLoader().loadClass("com.meizu.advertise.plugin.web.WebTitleChangedListener");
        }
        return listenerClass;
    }

    public static Object create(TitleCallback callback) throws Exception {
        WebTitleListenerProxy listener = new WebTitleListenerProxy(callback);
        return Proxy.newProxyInstance(SdkUtil.getPluginClassLoader(), new Class[]{getListenerClass()},
                listener);
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        if (callback == null) {
            return null;
        }
        // Only onTitleChanged is forwarded, with its first argument taken as the title; every call
        // returns null, including when callback is null.
        if ("onTitleChanged".equals(method.getName())) {
            String title = (String) args[0];
            callback.onTitleChanged(title);
        }
        return null;
    }

}
