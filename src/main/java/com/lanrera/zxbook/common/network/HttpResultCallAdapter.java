/*
 * Retrofit call adapter that runs the call synchronously on the caller's thread and returns the
 * parsed body directly, wrapping I/O failures in the unchecked NetworkException.
 */
package com.lanrera.zxbook.common.network;

import java.io.IOException;
import java.lang.reflect.Type;

public class HttpResultCallAdapter<R> implements retrofit2.CallAdapter {

    private Type responseType;

    public HttpResultCallAdapter(Type responseType) {
        this.responseType = responseType;
    }

    @Override
    public Type responseType() {
        return responseType;
    }

    @Override
    public Object adapt(retrofit2.Call call) {
        return parseResult(call);
    }

    public HttpResultBean<R> parseResult(retrofit2.Call<HttpResultBean<R>> call) {
        try {
            // Retrofit gives a null body for non-2xx replies, and unchecked exceptions from the
            // chain pass through uncaught.
            return call.execute().body();
        } catch (IOException e) {
            throw new NetworkException(e);
        }
    }
}
