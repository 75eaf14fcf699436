/*
 * Creates the web progress-bar drawable by calling a static newInstance(Context) factory on a
 * plugin class, passing the plugin context derived from the caller's. The class and the reflected
 * method are both cached in static fields after the first lookup.
 */
package com.meizu.advertise.bridge;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.meizu.advertise.core.SdkUtil;

import java.lang.reflect.Method;

public class ProgressDrawableBridge {
    private static Class<?> progressDrawableClass;
    private static Method newInstanceMethod;

    /**
     * Returns null if the class, the method or the call fails; the exception goes to
     * SdkUtil.handleException first.
     */
    public static Drawable createDrawable(Context context) {
        try {
            Context pluginContext = SdkUtil.getPluginContext(context);
            Method newInstanceMethod = getNewInstanceMethod();
            return (Drawable) newInstanceMethod.invoke(null, pluginContext);
        } catch (Exception e) {
            SdkUtil.handleException(e);
            return null;
        }
    }

    static Class<?> getProgressDrawableClass() throws Exception {
        if (progressDrawableClass == null) {
            progressDrawableClass = SdkUtil.getPluginClassLoader().loadClass("com.meizu.advertise.plugin.web.ProgressDrawable");
        }
        return progressDrawableClass;
    }

    private static Method getNewInstanceMethod() throws Exception {
        if (newInstanceMethod == null) {
            Method method = getProgressDrawableClass().getDeclaredMethod("newInstance", Context.class);
            // Lets the call go through even if the factory is not public.
            method.setAccessible(true);
            newInstanceMethod = method;
        }
        return newInstanceMethod;
    }
}
