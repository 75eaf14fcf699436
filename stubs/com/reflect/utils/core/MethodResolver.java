package com.reflect.utils.core;

import com.c.a.a.ReflectCore;

/**
 * Stand-in for an unserved reflection helper library that the app names as
 * com.reflect.utils.core.MethodResolver; does real reflection (through com.c.a.a.ReflectCore).
 * Calls methods and reads/writes fields of one object, by name, whatever their visibility.
 */
public class MethodResolver {

    private final ReflectCore core;

    public MethodResolver(Class<?> cls, Object target) {
        core = new ReflectCore(cls, target);
    }

    public MethodResolver(Object target) {
        core = new ReflectCore(target);
    }

    /** Calls method {@code name} with {@code {type, value, ...}} pairs. */
    public Object invokeMethod(String name, Object[] typeValuePairs) throws ReflectiveOperationException {
        return core.invoke(name, typeValuePairs);
    }

    public Object getFieldValue(String name) throws ReflectiveOperationException {
        return core.getField(name);
    }

    public void setFieldValue(String name, Object value) throws ReflectiveOperationException {
        core.setField(name, value);
    }
}
