package com.c.a.a;

import java.lang.reflect.Method;

/**
 * Stand-in for an unserved reflection helper library that the app names as com.c.a.a (shrunk);
 * does real reflection (through {@link ReflectCore}). This is its helper for an object:
 * {@code a(name, pairs)} calls an instance method, {@code a(name, types)} finds a method.
 */
public class c_2 {

    private final ReflectCore core;

    public c_2(Class<?> cls, Object target) {
        core = new ReflectCore(cls, target);
    }

    public c_2(String className, Object target) throws ClassNotFoundException {
        core = new ReflectCore(className, target);
    }

    public c_2(Object target) {
        core = new ReflectCore(target);
    }

    /** Calls method {@code name} on the object with {@code {type, value, ...}} pairs. */
    public Object a(String name, Object[] typeValuePairs) throws ReflectiveOperationException {
        return core.invoke(name, typeValuePairs);
    }

    /** Finds method {@code name} with these parameter types (made accessible). */
    public Method a(String name, Class<?>[] paramTypes) throws NoSuchMethodException {
        return core.findMethod(name, paramTypes);
    }
}
