/*
 * Singleton that, on init, builds two OkHttp clients that share one disk cache and the configured
 * timeouts. Each client is wrapped in a Retrofit bound to the fbookHost base URL, and service
 * proxies are handed out from a cache. In both clients the token-refresh interceptor runs before
 * the header interceptor, so a 401 that the latter turns into TokenExpiredException can be retried
 * by the former. init must run once before any service or client is requested.
 */
package com.lanrera.zxbook.common.network;

import android.content.Context;
import android.support.annotation.NonNull;

import okhttp3.OkHttpClient;

import com.lanrera.zxbook.common.config.ConfigEntity;
import com.lanrera.zxbook.common.config.ConfigManager;
import com.lanrera.zxbook.common.utils.AppContext;

import retrofit2.Retrofit;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Holds two clients: the one behind `retrofit` logs through OkHttpLogger; the `okHttpClient` field
 * holds the other one, which `networkRetrofit` uses and getClient returns.
 */
public class ApiClient {

    private Retrofit retrofit;
    private Retrofit networkRetrofit;
    private OkHttpClient okHttpClient;
    /**
     * Null until init runs, so create must not be called before init.
     */
    private Map<String, Object> serviceCache;

    private ApiClient() {
    }

    /**
     * Calling init again rebuilds both clients and Retrofits and starts an empty service cache, so
     * proxies handed out earlier keep the old clients.
     */
    public void init(@NonNull NetworkConfig networkConfig) {
        okhttp3.logging.HttpLoggingInterceptor loggerInterceptor = new okhttp3.logging.HttpLoggingInterceptor(new OkHttpLogger());
        loggerInterceptor.setLevel(okhttp3.logging.HttpLoggingInterceptor.Level.BODY);


        TokenRefreshInterceptor tokenRefreshInterceptor = new TokenRefreshInterceptor(networkConfig);
        HeaderInterceptor headerInterceptor = new HeaderInterceptor(networkConfig);

        Context context = AppContext.getContext();
        // The disk cache holds 10 * 1024 * 1024 = 10,485,760 bytes in the app cache directory, and
        // this one instance is shared by both clients.
        okhttp3.Cache cache = new okhttp3.Cache(context.getCacheDir(), 10 * 1024 * 1024);
        OkHttpClient.Builder builder = newOkHttpBuilder(cache);

        // This local shadows the field, so getClient returns the second client, not this
        // one.
        OkHttpClient okHttpClient = builder
                .addInterceptor(tokenRefreshInterceptor)
                .addInterceptor(headerInterceptor)
                .addInterceptor(loggerInterceptor)
                .build();

        // Second client shares the cache, registers the interceptors as application interceptors and skips logging
        this.okHttpClient = newOkHttpBuilder(cache)
                .addInterceptor(tokenRefreshInterceptor)
                .addInterceptor(headerInterceptor)
                .build();

        retrofit = createRetrofit(okHttpClient);
        networkRetrofit = createRetrofit(this.okHttpClient);

        serviceCache = new HashMap<>();
    }

    public OkHttpClient getClient() {
        return okHttpClient;
    }

    @NonNull
    private OkHttpClient.Builder newOkHttpBuilder(okhttp3.Cache cache) {
        // Timeouts are read from the config in milliseconds each time a builder is made, so each
        // client takes the values current at init.
        ConfigEntity config = ConfigManager.getInstance().getConfig();
        return new OkHttpClient.Builder()
                .cache(cache)
                .connectTimeout(config.connectTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(config.readTimeout, TimeUnit.MILLISECONDS)
                .writeTimeout(config.writeTimeout, TimeUnit.MILLISECONDS);
    }

    private Retrofit createRetrofit(OkHttpClient client) {
        // The base URL comes from the config's fbookHost, and Retrofit rejects a missing or
        // malformed URL when the builder runs.
        String baseUrl = ConfigManager.getInstance().getConfig().fbookHost;
        // Retrofit asks call adapter factories in order, so Rx return types go to the RxJava2
        // factory, and HttpResultBean returns, which it declines, fall through to
        // HttpResultCallAdapterFactory.
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                .addCallAdapterFactory(retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory.create())
                .addCallAdapterFactory(HttpResultCallAdapterFactory.create())
                .client(client)
                .build();
    }

    private static final ApiClient INSTANCE = new ApiClient();

    public static ApiClient getInstance() {
        return INSTANCE;
    }

    /**
     * Shorthand for getService with the logging client's Retrofit.
     */
    public <T> T create(Class<T> serviceClass) {
        return getService(serviceClass, false);
    }

    public <T> T getService(Class<T> serviceClass, boolean needRefreshToken) {
        // The key joins the simple class name and the flag, e.g. a class named BookApi with true
        // gives "BookApitrue", so each class gets one proxy per flag.
        String key = serviceClass.getSimpleName() + needRefreshToken;
        Object object = serviceCache.get(key);
        if (object == null) {
            // true selects networkRetrofit, whose client does not log; false selects the logging
            // one.
            object = (needRefreshToken ? networkRetrofit : retrofit).create(serviceClass);
            serviceCache.put(key, object);
        }
        return (T) object;
    }
}
