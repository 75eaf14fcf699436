package com.c.a.a;

/**
 * Stand-in for an unserved reflection helper library that the app names as com.c.a.a (shrunk);
 * does real reflection (through {@link ReflectCore}). This is its helper for a class's static
 * members: {@code a} calls a static method, {@code b} reads a static field, {@code d} is the class.
 * An a_2 may also stand as a parameter type in another helper's type/value pairs.
 */
public class a_2 {

    private final ReflectCore core;

    public a_2(Class<?> cls) {
        core = new ReflectCore(cls, null);
    }

    public a_2(String className) throws ClassNotFoundException {
        core = new ReflectCore(className, null);
    }

    /** Calls static method {@code name} with {@code {type, value, ...}} pairs. */
    public Object a(String name, Object[] typeValuePairs) throws ReflectiveOperationException {
        return core.invoke(name, typeValuePairs);
    }

    /** Reads static field {@code name}. */
    public Object b(String name) throws ReflectiveOperationException {
        return core.getField(name);
    }

    /** The class this helper stands for. */
    public Class<?> d() {
        return core.type();
    }
}
