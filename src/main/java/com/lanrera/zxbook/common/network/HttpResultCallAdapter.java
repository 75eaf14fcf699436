package com.lanrera.zxbook.common.network;

import java.io.IOException;
import java.lang.reflect.Type;

/**
 * Runs the call synchronously and returns the result directly, with no wrapper type.
 */
public class HttpResultCallAdapter<R> implements d.c_2 {

    private Type responseType;

    public HttpResultCallAdapter(Type responseType) {
        this.responseType = responseType;
    }

    @Override
    public Type a() {
        return responseType;
    }

    @Override
    public Object b(d.b_2 call) {
        return parseResult(call);
    }

    public HttpResultBean<R> parseResult(d.b_2<HttpResultBean<R>> call) {
        try {
            // The IOException is rethrown unchecked, so service methods need not declare it.
            return call.a().d();
        } catch (IOException e) {
            throw new NetworkException(e);
        }
    }
}
