package com.common.reflect.core;

import com.c.a.a.ReflectCore;

import java.lang.reflect.Field;

/**
 * Stand-in for an unserved reflection helper library that the app names as
 * com.common.reflect.core.ReflectClass; does real reflection (through com.c.a.a.ReflectCore).
 * Loads a class by name and reads its (static) fields.
 */
public class ReflectClass {

    private final ReflectCore core;

    public ReflectClass(String className) throws ClassNotFoundException {
        core = new ReflectCore(className, null);
    }

    public Field getField(String name) throws NoSuchFieldException {
        return core.findField(name);
    }

    /** Reads static field {@code name}. */
    public Object getFieldValue(String name) throws ReflectiveOperationException {
        return core.getField(name);
    }
}
