package com.lanrera.zxbook.common.network;

import android.support.annotation.Nullable;

import d.n;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

/**
 * Handles only service methods that return HttpResultBean.
 */
public class HttpResultCallAdapterFactory extends d.c_2.a_2 {

    public static HttpResultCallAdapterFactory create() {
        return new HttpResultCallAdapterFactory();
    }

    @Nullable
    @Override
    public d.c_2<?, ?> a(Type returnType, Annotation[] annotations, n retrofit) {
        Type rawType = a(returnType);
        if (rawType != HttpResultBean.class) {
            // Other return types are declined here, so another adapter must handle them.
            return null;
        }

        return new HttpResultCallAdapter<>(returnType);
    }
}
