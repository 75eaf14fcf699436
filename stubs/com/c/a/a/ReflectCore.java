package com.c.a.a;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Stand-in for the unserved reflection helper libraries that the app names (com.c.a.a shrunk,
 * com.common.reflect, com.reflect.utils, com.reflect.helper, com.plugin.reflect); does real
 * reflection. This is the one shared implementation; the named classes are thin wrappers over it.
 *
 * <p>A helper is bound to a class and, for instance work, to a target object (null: static work).
 * Calls pass their arguments as type/value pairs {@code {type0, value0, type1, value1, ...}};
 * a type is a {@link Class} or an {@link a_2} standing for its class. Methods and fields are
 * looked up on the class and its superclasses (any visibility), then among public members.
 */
public final class ReflectCore {

    private final Class<?> type;
    private final Object target;

    public ReflectCore(Class<?> type, Object target) {
        if (type == null) {
            throw new IllegalArgumentException("class is null");
        }
        this.type = type;
        this.target = target;
    }

    public ReflectCore(String className, Object target) throws ClassNotFoundException {
        this(Class.forName(className), target);
    }

    /** Instance work on the object's own class. */
    public ReflectCore(Object target) {
        this(target.getClass(), target);
    }

    public Class<?> type() {
        return type;
    }

    public Method findMethod(String name, Class<?>... paramTypes) throws NoSuchMethodException {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                return accessible(c.getDeclaredMethod(name, paramTypes));
            } catch (NoSuchMethodException ignored) {
                // look further up
            }
        }
        return accessible(type.getMethod(name, paramTypes));
    }

    public Field findField(String name) throws NoSuchFieldException {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                return accessible(c.getDeclaredField(name));
            } catch (NoSuchFieldException ignored) {
                // look further up
            }
        }
        return accessible(type.getField(name));
    }

    /** Calls the method on the target (static when the target is null). */
    public Object invoke(String name, Object[] typeValuePairs) throws ReflectiveOperationException {
        Method method = findMethod(name, types(typeValuePairs));
        return method.invoke(target, values(typeValuePairs));
    }

    public Object getField(String name) throws ReflectiveOperationException {
        return findField(name).get(target);
    }

    public void setField(String name, Object value) throws ReflectiveOperationException {
        findField(name).set(target, value);
    }

    /** Creates an instance of the class through the constructor with the given parameter types. */
    public Object create(Object[] typeValuePairs) throws ReflectiveOperationException {
        Constructor<?> constructor = accessible(type.getDeclaredConstructor(types(typeValuePairs)));
        return constructor.newInstance(values(typeValuePairs));
    }

    private static Class<?>[] types(Object[] pairs) {
        checkPairs(pairs);
        Class<?>[] types = new Class<?>[pairs.length / 2];
        for (int i = 0; i < types.length; i++) {
            Object t = pairs[2 * i];
            if (t instanceof Class) {
                types[i] = (Class<?>) t;
            } else if (t instanceof a_2) {
                types[i] = ((a_2) t).d();
            } else {
                throw new IllegalArgumentException("argument " + i + " has no type: " + t);
            }
        }
        return types;
    }

    private static Object[] values(Object[] pairs) {
        Object[] values = new Object[pairs.length / 2];
        for (int i = 0; i < values.length; i++) {
            values[i] = pairs[2 * i + 1];
        }
        return values;
    }

    private static void checkPairs(Object[] pairs) {
        if (pairs == null || pairs.length % 2 != 0) {
            throw new IllegalArgumentException("arguments must be type/value pairs");
        }
    }

    private static <T extends AccessibleObject> T accessible(T member) {
        try {
            member.setAccessible(true);
        } catch (RuntimeException ignored) {
            // a closed module: public members still work
        }
        return member;
    }
}
