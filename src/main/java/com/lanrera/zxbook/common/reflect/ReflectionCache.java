/*
 * Process-wide singleton that caches loaded classes, methods and fields for the reflection
 * helpers. A class loaded through findClass gets its own ClassCache, which later holds that
 * class's methods and fields. Lookups on classes never loaded that way use two global maps whose
 * keys include the class name. Every non-private lookup is synchronized on the singleton, so the
 * plain HashMaps are only touched under that lock. Methods are resolved first as public members,
 * inherited ones included, and then as declared members up the superclass chain.
 */
package com.lanrera.zxbook.common.reflect;

import android.support.annotation.Nullable;

import com.lanrera.zxbook.common.log.Logger;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;

class ReflectionCache {

    /**
     * Static, but created in the private constructor; the Holder class makes that constructor run
     * once.
     */
    private static HashMap<String, ClassCache> classCaches;

    private static HashMap<String, Method> methodCache;

    private static HashMap<String, Field> fieldCache;

    /**
     * The holder is initialized on the first getInstance call, and class initialization makes that
     * creation thread-safe.
     */
    private static class Holder {
        private static final ReflectionCache INSTANCE = new ReflectionCache();
    }

    private ReflectionCache() {
        classCaches = new HashMap<>();
        methodCache = new HashMap<>();
        fieldCache = new HashMap<>();
    }

    public static ReflectionCache getInstance() {
        return Holder.INSTANCE;
    }

    private void putClassCache(String className, ClassCache cache) {

        classCaches.put(className, cache);
    }

    private ClassCache getClassCache(String className) {
        return classCaches.get(className);
    }

    Class<?> findClass(String className) throws ClassNotFoundException {
        return loadClass(className, true);
    }

    /**
     * With needCache true, the first call for a name stores a ClassCache for it. From then on,
     * findMethod and findField use per-class storage for that class. If Class.forName throws,
     * nothing is stored.
     */
    private synchronized Class<?> loadClass(String className, Boolean needCache) throws ClassNotFoundException {
        if (needCache) {
            ClassCache classCache = getClassCache(className);
            if (classCache != null) {
                return classCache.clazz;
            } else {
                Class clazz = Class.forName(className);
                classCache = new ClassCache(clazz, className);
                putClassCache(className, classCache);
                return clazz;
            }
        } else {
            return Class.forName(className);
        }
    }

    synchronized Method findMethod(Class<?> cls, String name, Class... params) throws NoSuchMethodException {
        ClassCache classCache = getClassCache(cls.getName());
        // A class gets a ClassCache only once findClass has loaded it, so the same class can have
        // entries in the global maps before that and in its ClassCache after.
        Boolean unCache = classCache == null;
        int nParam = params.length;
        // Example key: name get with params {String.class} gives "getclass java.lang.String",
        // because Class.toString prefixes "class "; getInt with {String.class, int.class} gives
        // "getIntclass java.lang.Stringint".
        final StringBuilder sb = new StringBuilder(name);
        for (int i = 0; i < nParam; i++) {
            sb.append(params[i].toString());
        }
        String hash_string = sb.toString();
        // A class never loaded through findClass uses the global map, keyed with the class
        // name prefixed, so equal signatures on different classes stay apart.
        if (unCache) {
            Method method = methodCache.get(cls.getName() + "#" + hash_string);
            if (method != null) {
                return method;
            } else {
                // Only successful lookups are stored; a failure throws out of resolveMethod before
                // the put.
                method = resolveMethod(cls, name, params);
                methodCache.put(cls.getName() + "#" + hash_string, method);
                return method;
            }
        } else {
            Method method = classCache.getMethod(hash_string);
            if (method != null) {
                return method;
            } else {
                method = resolveMethod(cls, name, params);
                classCache.putMethod(hash_string, method);
                return method;
            }
        }
    }

    /**
     * Field entries are keyed by field name, with the class name prefixed in the global map, so
     * same-named fields of different classes stay apart there.
     */
    synchronized Field findField(Class<?> cls, String fieldName) throws NoSuchFieldException {
        ClassCache classCache = getClassCache(cls.getName());
        Boolean unCache = classCache == null;
        if (unCache) {
            Field field = fieldCache.get(cls.getName() + "#" + fieldName);
            if (field != null) {
                return field;
            } else {
                // Searches only fields declared on cls itself, not inherited ones; a miss throws
                // and nothing is cached.
                field = cls.getDeclaredField(fieldName);
                fieldCache.put(cls.getName() + "#" + fieldName, field);
                return field;
            }
        } else {
            Field field = classCache.getField(fieldName);
            if (field != null) {
                return field;
            } else {
                field = cls.getDeclaredField(fieldName);
                classCache.putField(fieldName, field);
                return field;
            }
        }
    }

    private Method resolveMethod(Class<?> cls, String name, Class... params) throws NoSuchMethodException {
        Method method = null;
        NoSuchMethodException exception = null;
        try {
            // getMethod finds public methods, inherited ones included.
            method = cls.getMethod(name, params);
        } catch (NoSuchMethodException e) {
            exception = e;
            Logger.debug("ReflectionCache", e.getMessage());
        }
        if (method == null) {
            // Fallback for non-public methods: searches declared methods from cls upward.
            method = searchSuperclassMethod(cls, name, params);
        }
        // When neither search finds a method, the exception from getMethod is rethrown.
        if (method == null && exception != null) {
            throw exception;
        }
        return method;
    }

    @Nullable
    private Method searchSuperclassMethod(Class<?> cls, String name, Class... params) {
        Class<?> findClass = cls;
        Method method = null;
        // Each miss moves one class up. Object's own declared methods are never searched here,
        // though getMethod has already covered its public ones.
        while (method == null && findClass != Object.class) {
            try {
                method = findClass.getDeclaredMethod(name, params);
            } catch (NoSuchMethodException e) {
                findClass = findClass.getSuperclass();
            }
        }
        return method;
    }
}
