/*
 * Calls a static method of a class named by a string, resolving both the class and the method
 * through the shared ReflectionCache singleton.
 */
package com.meizu.device.reflect;

import java.lang.reflect.Method;

public class ReflectInvoker {

    private static Object invokeMethod(Class<?> clazz, Object obj, String methodName, Class<?>[] parameterTypes, Object[] args) throws Exception {
        // With null or empty args, the no-parameter overload is looked up and parameterTypes is
        // ignored.
        if (args != null && args.length != 0) {
            Method method = ReflectionCache.getInstance().getMethod(clazz, methodName, parameterTypes);
            method.setAccessible(true);
            return method.invoke(obj, args);
        } else {
            Method method = ReflectionCache.getInstance().getMethod(clazz, methodName);
            method.setAccessible(true);
            return method.invoke(obj);
        }
    }

    @SuppressWarnings("rawtypes")
    public static Object invokeByName(String className, String methodName, Class<?>[] parameterTypes, Object[] args) throws Exception {
        Class clazz = ReflectionCache.getInstance().loadClass(className);
        // The Class itself is passed as the receiver, which Method.invoke ignores for a static
        // method.
        return invokeMethod(clazz, clazz, methodName, parameterTypes, args);
    }
}
