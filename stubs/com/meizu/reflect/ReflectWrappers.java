// Stand-in for the wrappers of the reflection helper library that the Meizu plugin code names as
// com.meizu.reflect.ReflectWrappers (not served); does real reflection through
// com.c.a.a.ReflectCore. Only the members com.meizu.plugin.Plugin calls: a class's field(..).get,
// constructor(..).newInstance and method(..).invoke.
package com.meizu.reflect;

import com.c.a.a.ReflectCore;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ReflectWrappers {

    private ReflectWrappers() {
    }

    /** A class; members are looked up on it and its superclasses, whatever their visibility. */
    public static class ReflectClass {
        private final ReflectCore core;

        ReflectClass(Class<?> cls) {
            core = new ReflectCore(cls, null);
        }

        public ReflectField field(String name) throws NoSuchFieldException {
            return new ReflectField(core.findField(name));
        }

        public ReflectConstructor constructor(Class<?>... parameterTypes) {
            return new ReflectConstructor(core, parameterTypes);
        }

        public ReflectMethod method(String name, Class<?>... parameterTypes) throws NoSuchMethodException {
            return new ReflectMethod(core.findMethod(name, parameterTypes));
        }
    }

    public static class ReflectField {
        private final Field field;

        ReflectField(Field field) {
            this.field = field;
        }

        /** The field's value on target (null: a static field). */
        @SuppressWarnings("unchecked")
        public <T> T get(Object target) throws IllegalAccessException {
            return (T) field.get(target);
        }
    }

    public static class ReflectConstructor {
        private final ReflectCore core;
        private final Class<?>[] parameterTypes;

        ReflectConstructor(ReflectCore core, Class<?>[] parameterTypes) {
            this.core = core;
            this.parameterTypes = parameterTypes;
        }

        public Object newInstance(Object... args) throws ReflectiveOperationException {
            Object[] pairs = new Object[parameterTypes.length * 2];
            for (int i = 0; i < parameterTypes.length; i++) {
                pairs[2 * i] = parameterTypes[i];
                pairs[2 * i + 1] = args[i];
            }
            return core.create(pairs);
        }
    }

    public static class ReflectMethod {
        private final Method method;

        ReflectMethod(Method method) {
            this.method = method;
        }

        /** Calls the method on target (null: a static method). */
        public Object invoke(Object target, Object... args) throws ReflectiveOperationException {
            return method.invoke(target, args);
        }
    }
}
