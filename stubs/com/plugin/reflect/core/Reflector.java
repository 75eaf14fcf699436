package com.plugin.reflect.core;

import com.c.a.a.ReflectCore;

/**
 * Stand-in for an unserved reflection helper library that the app names as
 * com.plugin.reflect.core.Reflector; does real reflection (through com.c.a.a.ReflectCore).
 * Creates instances of a class through a chosen constructor.
 */
public class Reflector {

    private final ReflectCore core;

    public Reflector(Class<?> cls) {
        core = new ReflectCore(cls, null);
    }

    public Reflector(String className) throws ClassNotFoundException {
        core = new ReflectCore(className, null);
    }

    /** New instance through the constructor given as {@code {type, value, ...}} pairs. */
    public Object create(Object... typeValuePairs) throws ReflectiveOperationException {
        return core.create(typeValuePairs);
    }
}
