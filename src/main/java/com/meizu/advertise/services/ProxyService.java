/*
 * Host Service that lets a plugin service answer binds: onBind creates the plugin class named by
 * the intent's CLASS_NAME extra, attaches the plugin context to it and returns that instance's
 * binder.
 */
package com.meizu.advertise.services;

import android.app.Service;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.IBinder;

import com.meizu.advertise.log.SdkLogger;
import com.meizu.advertise.core.SdkUtil;
import com.meizu.reflect.Reflect;

public class ProxyService extends Service {

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
    }

    @Override
    public IBinder onBind(Intent intent) {
        SdkLogger.debug("onBind: " + intent);
        try {
            ClassLoader classLoader = SdkUtil.getPluginClassLoader();
            String className = intent.getStringExtra("CLASS_NAME");
            // A new delegate is created for every bind and held only locally; any failure,
            // including a missing extra, ends in SdkUtil.handleException and a null binder.
            Service delegate = (Service) Reflect.forName(classLoader, className).getType().newInstance();
            // Give the plugin's service the plugin context before binding
            Reflect.on(ContextWrapper.class).method("attachBaseContext", Context.class).invoke(delegate, SdkUtil.getPluginContext(this));
            return delegate.onBind(intent);
        } catch (Exception e) {
            SdkUtil.handleException(e);
        }
        return null;
    }
}
