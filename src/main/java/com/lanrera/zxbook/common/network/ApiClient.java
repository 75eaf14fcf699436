package com.lanrera.zxbook.common.network;

import android.content.Context;
import android.support.annotation.NonNull;

import b.x;

import com.lanrera.zxbook.common.config.ConfigEntity;
import com.lanrera.zxbook.common.config.ConfigManager;
import com.lanrera.zxbook.common.utils.AppContext;

import d.n;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Holds two clients: the one behind `retrofit` logs through OkHttpLogger; the `okHttpClient` field
 * holds the other one, which `networkRetrofit` uses.
 */
public class ApiClient {

    private n retrofit;
    private n networkRetrofit;
    private x okHttpClient;
    /**
     * Null until init runs, so getService must not be called before init.
     */
    private Map<String, Object> serviceCache;

    private ApiClient() {
    }

    public void init(@NonNull NetworkConfig networkConfig) {
        b.b.a_2 loggerInterceptor = new b.b.a_2(new OkHttpLogger());
        loggerInterceptor.a(b.b.a_2.a_3.BODY);


        TokenRefreshInterceptor tokenRefreshInterceptor = new TokenRefreshInterceptor(networkConfig);
        HeaderInterceptor headerInterceptor = new HeaderInterceptor(networkConfig);

        Context context = AppContext.getContext();
        // Both clients share this cache; its size is 10 * 1024 * 1024 = 10,485,760.
        b.c_2 cache = new b.c_2(context.getCacheDir(), 10 * 1024 * 1024);
        x.a_2 builder = newOkHttpBuilder(cache);

        // This local shadows the field, so getOkHttpClient returns the second client, not this
        // one.
        x okHttpClient = builder
                .a(tokenRefreshInterceptor)
                .a(headerInterceptor)
                .a(loggerInterceptor)
                .a();

        // Second client shares the cache, registers the interceptors as network interceptors and skips logging
        this.okHttpClient = newOkHttpBuilder(cache)
                .b(tokenRefreshInterceptor)
                .b(headerInterceptor)
                .a();

        retrofit = createRetrofit(okHttpClient);
        networkRetrofit = createRetrofit(this.okHttpClient);

        serviceCache = new HashMap<>();
    }

    public x getOkHttpClient() {
        return okHttpClient;
    }

    @NonNull
    private x.a_2 newOkHttpBuilder(b.c_2 cache) {
        // Timeouts are read from the config on each call and are given in milliseconds.
        ConfigEntity config = ConfigManager.getInstance().getConfig();
        return new x.a_2()
                .a(cache)
                .a(config.connectTimeout, TimeUnit.MILLISECONDS)
                .b(config.readTimeout, TimeUnit.MILLISECONDS)
                .c(config.writeTimeout, TimeUnit.MILLISECONDS);
    }

    private n createRetrofit(x client) {
        // The base URL is read once per init; later config changes do not reach existing
        // instances.
        String baseUrl = ConfigManager.getInstance().getConfig().fbookHost;
        return new n.a_2()
                .a(baseUrl)
                .a(d.b.a.a_2.a())
                .a(d.a.a.h.a())
                .a(HttpResultCallAdapterFactory.create())
                .a(client)
                .a();
    }

    private static final ApiClient INSTANCE = new ApiClient();

    public static ApiClient getInstance() {
        return INSTANCE;
    }

    public <T> T getService(Class<T> serviceClass) {
        return getService(serviceClass, false);
    }

    public <T> T getService(Class<T> serviceClass, boolean needRefreshToken) {
        // The key is the simple name plus the flag, e.g. "UserService" + true gives
        // "UserServicetrue", so each class can have two cached instances.
        String key = serviceClass.getSimpleName() + needRefreshToken;
        Object object = serviceCache.get(key);
        if (object == null) {
            object = (needRefreshToken ? networkRetrofit : retrofit).a(serviceClass);
            serviceCache.put(key, object);
        }
        return (T) object;
    }
}
