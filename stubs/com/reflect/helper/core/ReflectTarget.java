package com.reflect.helper.core;

import com.c.a.a.ReflectCore;

/**
 * Stand-in for an unserved reflection helper library that the app names as
 * com.reflect.helper.core.ReflectTarget; does real reflection (through com.c.a.a.ReflectCore).
 * Loads a class by name and calls its static methods.
 */
public class ReflectTarget {

    private final ReflectCore core;

    public ReflectTarget(String className) throws ClassNotFoundException {
        core = new ReflectCore(className, null);
    }

    /** Calls static method {@code name} with {@code {type, value, ...}} pairs. */
    public Object invoke(String name, Object[] typeValuePairs) throws ReflectiveOperationException {
        return core.invoke(name, typeValuePairs);
    }
}
