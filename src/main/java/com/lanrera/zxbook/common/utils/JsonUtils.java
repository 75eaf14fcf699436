/*
 * Converts objects to and from JSON with one shared Gson instance, whose 'yyyy-MM-dd HH:mm:ss'
 * pattern applies to every Date written or read.
 */
package com.lanrera.zxbook.common.utils;

import android.support.annotation.Nullable;

import com.lanrera.zxbook.common.log.Logger;

import java.lang.reflect.Type;

public class JsonUtils {

    private static final com.google.gson.Gson gson = new com.google.gson.GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

    public static @Nullable
    String toJson(Object object) {
        try {
            return gson.toJson(object);
        } catch (com.google.gson.JsonSyntaxException e) {
            Logger.error("toJson: " + object, e);
        }

        return null;
    }

    /**
     * Malformed JSON is logged with its text and yields null, while Gson errors of other types
     * still propagate. A null json string also gives null.
     */
    public static @Nullable
    <T> T fromJson(String json, Class<T> classOfT) {
        try {
            return gson.fromJson(json, classOfT);
        } catch (com.google.gson.JsonSyntaxException e) {
            Logger.error("fromJson: " + json, e);
        }

        return null;
    }

    public static @Nullable
    <T> T fromJson(String json, Type typeOfT) {
        try {
            return gson.fromJson(json, typeOfT);
        } catch (com.google.gson.JsonSyntaxException e) {
            Logger.error("fromJson: " + json, e);
        }

        return null;
    }
}
