/*
 * Calls a static method by class and method name, picking the overload from the runtime classes of
 * the arguments. Classes and Method objects are kept in plain static HashMaps, so each is looked
 * up once per key.
 */
package com.meizu.http;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class MethodInvoker {

    private static Map<String, Object> methodCache = new HashMap<String, Object>();
    private static Map<String, Class<?>> classCache = new HashMap<String, Class<?>>();

    private static Object invokeMethod(Class<?> clazz, Object obj, String methodName, Object[] args) throws Exception {
        Class[] objClasses = null;
        // Cache key: class name, method name, then the argument class names.
        String fullName = clazz.getName() + methodName;
        if (args == null || args.length == 0) {
            Object o = methodCache.get(fullName);
            if (o != null && o instanceof Method) {
                return ((Method) o).invoke(obj);
            } else {
                Method method = clazz.getMethod(methodName);
                method.setAccessible(true);
                methodCache.put(fullName, method);
                return method.invoke(obj);
            }
        } else {
            // Parameter types come from the arguments' runtime classes, so getMethod needs an
            // exact match. An Integer argument looks for an Integer parameter rather than int, and
            // a null argument throws NullPointerException in getArgTypes.
            objClasses = getArgTypes(args);
            if (objClasses != null) {
                for (Class<?> cls : objClasses) {
                    // Example: class a.B, method run and args ("s", 1) give the key
                    // "a.Brunjava.lang.Stringjava.lang.Integer".
                    fullName += cls.getName();
                }
            }
            Object o = methodCache.get(fullName);
            if (o != null && o instanceof Method) {
                return ((Method) o).invoke(obj, args);
            } else {
                Method method = clazz.getMethod(methodName, objClasses);
                method.setAccessible(true);
                methodCache.put(fullName, method);
                return method.invoke(obj, args);
            }
        }
    }

    @SuppressWarnings({ "rawtypes" })
    public static Object invokeByName(String className, String methodName, Object[] args) throws Exception {
        Class clazz;
        // A cached class is reused; otherwise Class.forName loads it, and a ClassNotFoundException
        // reaches the caller.
        if (classCache.get(className) != null) {
            clazz = classCache.get(className);
        } else {
            clazz = Class.forName(className);
            classCache.put(className, clazz);
        }
        // The Class object is passed as the receiver, which Method.invoke ignores for a static
        // method.
        return invokeMethod(clazz, clazz, methodName, args);
    }

    private static Class<?>[] getArgTypes(Object[] args) {
        Class<?>[] objClasses = new Class<?>[args.length];
        for (int i = 0; i < objClasses.length; i++) {
            objClasses[i] = args[i].getClass();
        }
        return objClasses;
    }
}
