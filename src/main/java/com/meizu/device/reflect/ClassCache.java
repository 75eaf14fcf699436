/*
 * Pairs a loaded Class with a map from method lookup keys to Method objects. ReflectionCache fills
 * and reads this map for classes it loaded through its cache.
 */
package com.meizu.device.reflect;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;

public class ClassCache {

    final Class<?> clazz;

    final HashMap<String, Method> methodCache = new HashMap<String, Method>();
    final HashMap<String, Field> fieldCache = new HashMap<String, Field>();

    public ClassCache(Class<?> clazz, String cacheName) {
        this.clazz = clazz;
    }

    public Method getMethod(String methodName) {
        return methodCache.get(methodName);
    }

    public void putMethod(String methodName, Method method) {
        methodCache.put(methodName, method);
    }
}
