/*
 * Call adapter factory that claims only methods whose raw return type, generics stripped, is
 * HttpResultBean, and returns null otherwise so Retrofit tries its other factories.
 */
package com.lanrera.zxbook.common.network;

import android.support.annotation.Nullable;

import retrofit2.Retrofit;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

public class HttpResultCallAdapterFactory extends retrofit2.CallAdapter.Factory {

    public static HttpResultCallAdapterFactory create() {
        return new HttpResultCallAdapterFactory();
    }

    @Nullable
    @Override
    public retrofit2.CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        Type rawType = getRawType(returnType);
        if (rawType != HttpResultBean.class) {
            return null;
        }

        // The full generic return type, e.g. HttpResultBean<Book>, becomes the response type the
        // converter parses.
        return new HttpResultCallAdapter<>(returnType);
    }
}
