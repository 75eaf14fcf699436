/*
 * Per-class holder for one loaded Class plus the methods and fields already looked up on it, keyed
 * by strings that ReflectionCache builds. ReflectionCache creates one per class name in findClass,
 * and findMethod and findField then fill it lazily.
 */
package com.lanrera.zxbook.common.reflect;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * 一个类的缓存
 */
public class ClassCache {
    final Class<?> clazz;

    /**
     * Key is the method name followed by the toString of each parameter type, as built in
     * ReflectionCache.findMethod.
     */
    final HashMap<String, Method> methods;

    final HashMap<String, Field> fields;

    /**
     * className is accepted but not stored; only the Class is kept.
     */
    public ClassCache(Class<?> clazz, String className) {
        this.methods = new HashMap<>();
        this.fields = new HashMap<>();
        this.clazz = clazz;
    }

    public void putMethod(String hashString, Method method) {
        methods.put(hashString, method);
    }

    public Method getMethod(String hashString) {
        return methods.get(hashString);
    }

    public void putField(String hashString, Field field) {
        fields.put(hashString, field);
    }

    public Field getField(String hashString) {
        return fields.get(hashString);
    }
}
