/*
 * Caches loaded classes and looked-up public methods in one lazily created singleton whose maps
 * live in static fields. loadClass stores each class it loads in a ClassCache entry keyed by class
 * name. getMethod then keeps methods for such a class inside that entry, and uses the shared
 * methodCache for classes not loaded this way. Both lookups are synchronized on the singleton, so
 * concurrent callers take turns on the same maps.
 */
package com.meizu.device.reflect;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;

public class ReflectionCache {

    public static HashMap<String, ClassCache> classCache;

    public static HashMap<String, Method> methodCache;

    public static HashMap<String, Field> fieldCache;

    private final String cacheName = "ReflectionCache";

    /**
     * Holder idiom: the instance, and with it the static maps, is created on the first getInstance
     * call, guarded by JVM class initialization.
     */
    private static class SingletonHolder {
        private static final ReflectionCache INSTANCE = new ReflectionCache();
    }

    private ReflectionCache() {
        classCache = new HashMap<String, ClassCache>();
        methodCache = new HashMap<String, Method>();
        fieldCache = new HashMap<String, Field>();
    }

    public static ReflectionCache getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private void putClassCache(String name, ClassCache classCache) {
        this.classCache.put(name, classCache);
    }

    private ClassCache getCachedClass(String name) {
        return classCache.get(name);
    }

    public Class<?> loadClass(String name) throws ClassNotFoundException {
        return loadClass(name, true);
    }

    /**
     * With useCache false, the class is loaded but the cache is neither consulted nor updated.
     */
    public synchronized Class<?> loadClass(String name, Boolean useCache) throws ClassNotFoundException {
        if (useCache) {
            ClassCache clazz = getCachedClass(name);

            if (clazz != null) {
                return clazz.clazz;
            } else {
                Class<?> forName = Class.forName(name);
                putClassCache(name, new ClassCache(forName, name));
                return forName;
            }
        } else {
            return Class.forName(name);
        }
    }

    public synchronized Method getMethod(Class<?> clz, String name, Class<?>... parameters) throws NoSuchMethodException {
        ClassCache clazz = getCachedClass(clz.getName());

        Boolean mClzCache = clazz != null;

        // Cache key: method name followed by the parameter types.
        String fullName = name;

        // Example: get with one String parameter gives the key "getclass java.lang.String", and no
        // parameters leaves just the name.
        for (Class<?> p : parameters) {
            fullName += p.toString();
        }

        if (mClzCache) {
            // Class.getMethod finds only public methods, including inherited ones, and throws
            // NoSuchMethodException when none matches.
            Method result = clazz.getMethod(fullName);
            if (result != null) {
                return result;
            }

            Method method = clz.getMethod(name, parameters);
            clazz.putMethod(fullName, method);
            return method;
        } else {
            Method result = methodCache.get(fullName);
            if (result != null) {
                return result;
            }
            Method method = clz.getMethod(name, parameters);
            methodCache.put(fullName, method);
            return method;
        }
    }
}
