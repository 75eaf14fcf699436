package com.lanrera.zxbook.common.utils;

import android.support.annotation.Nullable;

import com.lanrera.zxbook.common.log.Logger;

import java.lang.reflect.Type;

public class JsonUtils {

    private static final com.b.a.f gson = new com.b.a.g().a("yyyy-MM-dd HH:mm:ss").a();

    public static @Nullable
    String toJson(Object object) {
        try {
            return gson.a(object);
        } catch (com.b.a.t e) {
            Logger.error("toJson: " + object, e);
        }

        return null;
    }

    public static @Nullable
    <T> T fromJson(String json, Class<T> classOfT) {
        try {
            return gson.a(json, classOfT);
        } catch (com.b.a.t e) {
            Logger.error("fromJson: " + json, e);
        }

        return null;
    }

    public static @Nullable
    <T> T fromJson(String json, Type typeOfT) {
        try {
            return gson.a(json, typeOfT);
        } catch (com.b.a.t e) {
            Logger.error("fromJson: " + json, e);
        }

        return null;
    }
}
