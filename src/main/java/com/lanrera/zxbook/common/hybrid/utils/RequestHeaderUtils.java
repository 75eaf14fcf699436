package com.lanrera.zxbook.common.hybrid.utils;

import com.lanrera.zxbook.common.network.HeaderInterceptor;
import com.lanrera.zxbook.user.account.UserSessionProvider;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.Request;

/**
 * The common request headers of the app's API requests, for hybrid pages. They are built by
 * HeaderInterceptor itself, with the same user session the API client uses, so both always agree.
 */
public class RequestHeaderUtils {
    /**
     * Created eagerly when the class loads, so getInstance never returns null and needs no lock.
     */
    private static final RequestHeaderUtils instance = new RequestHeaderUtils();

    private final HeaderInterceptor headerInterceptor = new HeaderInterceptor(new UserSessionProvider());

    public static RequestHeaderUtils getInstance() {
        return instance;
    }

    /**
     * Read fresh on each call, so the values follow the current device, network and session.
     */
    public Map<String, String> getCommonHeaders() {
        // The url only lets the builder build; it is never requested.
        Request.Builder builder = new Request.Builder().url("http://localhost/");
        headerInterceptor.addCommonHeaders(builder);
        Headers headers = builder.build().headers();
        // LinkedHashMap keeps the order the interceptor added the headers in; a name added twice
        // keeps its first position but only its last value.
        Map<String, String> result = new LinkedHashMap<>();
        for (int i = 0; i < headers.size(); i++) {
            result.put(headers.name(i), headers.value(i));
        }
        return result;
    }
}
