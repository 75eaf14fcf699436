/*
 * Host IntentService that runs plugin IntentService code: each intent names a plugin class in its
 * DELEGATE_CLASS_NAME extra, and a new instance of that class is created, given the plugin
 * context, and handed the intent on this service's worker thread.
 */
package com.meizu.advertise.services;

import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import com.meizu.advertise.log.SdkLogger;
import com.meizu.advertise.core.SdkUtil;
import com.meizu.reflect.Reflect;

public class ProxyIntentService extends IntentService {

    /**
     * When true, the delegate class name is logged for each handled intent.
     */
    public static boolean debugEnabled = false;

    public ProxyIntentService() {
        super("ProxyIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String className = intent.getStringExtra("DELEGATE_CLASS_NAME");
        if (debugEnabled) {
            SdkLogger.debug("ProxyIntentService onHandleIntent, class name: " + className);
        }
        try {
            // Instantiate the plugin's service and forward the intent to it
            Object delegate = Reflect.forName(SdkUtil.getPluginClassLoader(), className)
                    .constructor(new Class[0]).newInstance();
            // attachBaseContext is protected, so the plugin context is attached reflectively.
            Reflect.on(ContextWrapper.class)
                    .method("attachBaseContext", Context.class)
                    .invoke(delegate, SdkUtil.getPluginContext(this));
            // The method is looked up on IntentService because it is protected there, and invoking
            // it dispatches to the delegate's override; failures, including a missing extra, are
            // logged and not rethrown.
            Reflect.on(IntentService.class)
                    .method("onHandleIntent", Intent.class)
                    .invoke(delegate, intent);
        } catch (Exception e) {
            SdkLogger.error("onHandleIntent exception", e);
        }
    }
}
