/*
 * Builds a dynamic proxy that implements a plugin-side dialog factory interface and forwards its
 * createDialog calls to a host DialogCallback. The interface class is loaded once through the
 * plugin class loader and cached in a static field. create throws to its caller if that load
 * fails.
 */
package com.meizu.advertise.bridge;

import android.content.DialogInterface;

import com.meizu.advertise.core.DialogCallback;
import com.meizu.advertise.core.SdkUtil;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class DownloadDialogProxy implements InvocationHandler {
    private static Class<?> dialogFactoryClass;
    private DialogCallback callback;

    private DownloadDialogProxy(DialogCallback callback) {
        this.callback = callback;
    }

    public static Class<?> getDialogFactoryClass() throws Exception {
        if (dialogFactoryClass == null) {
            dialogFactoryClass = SdkUtil.getPluginClassLoader().loadClass("com.meizu.advertise.plugin.download.DownloadDialogFactory");
        }
        return dialogFactoryClass;
    }

    public static Object create(DialogCallback callback) throws Exception {
        DownloadDialogProxy listener = new DownloadDialogProxy(callback);
        return Proxy.newProxyInstance(SdkUtil.getPluginClassLoader(), new Class[]{getDialogFactoryClass()},
                listener);
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        if (callback == null) {
            return null;
        }
        // Only createDialog is forwarded, with its four arguments read by position as title,
        // message, button text and click listener; other methods return null, as does every call
        // when callback is null.
        if ("createDialog".equals(method.getName())) {
            String title = (String) args[0];
            String message = (String) args[1];
            String buttonText = (String) args[2];
            DialogInterface.OnClickListener listener = (DialogInterface.OnClickListener) args[3];
            return callback.createDialog(title, message, buttonText, listener);
        }
        return null;
    }

}
