/*
 * Static reflection helpers for calling methods and for reading or writing fields, including
 * non-public ones, by class or by class name. Class, method and getField lookups go through the
 * shared ReflectionCache, while setField asks the class directly each time. The static variants
 * resolve a class by name, then walk up the superclass chain. They pass the Class object as the
 * target, which reflection ignores for static members.
 */
package com.lanrera.zxbook.common.reflect;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 反射辅助类
 */
public class Reflect {

    private static Object invokeMethod(Class<?> cls, Object obj, String name, Object[] args) throws Exception {
        // With no arguments the lookup uses an empty parameter list, so only a method with no
        // parameters matches.
        if (args == null || args.length == 0) {
            Method method = ReflectionCache.getInstance().findMethod(cls, name);
            // Makes non-public methods callable. The Method object comes from the cache and is
            // shared, so the flag stays set for later callers.
            method.setAccessible(true);
            return method.invoke(obj);
        }

        // Parameter types are the runtime classes of the arguments, so an Integer argument looks
        // for an Integer parameter, not int, and a supertype or interface parameter does not match
        // exactly.
        Class<?>[] paramClassArray = getArgTypes(args);
        Method method = ReflectionCache.getInstance().findMethod(cls, name, paramClassArray);
        method.setAccessible(true);
        return method.invoke(obj, args);
    }

    /**
     * 调用静态方法
     */
    public static Object invokeStaticMethod(String className, String methodName, Object[] args) throws Exception {
        Class<?> clazz = ReflectionCache.getInstance().findClass(className);
        // The Class itself is passed as the target, which invoke ignores for a static method.
        return invokeMethod(clazz, clazz, methodName, args);
    }

    /**
     * 根据参数获取参数类型
     */
    private static Class<?>[] getArgTypes(Object[] args) {

        Class<?>[] argTypes = new Class[args.length];
        for (int i = 0; i < argTypes.length; i++) {
            // A null element throws NullPointerException here, because its class cannot be taken.
            argTypes[i] = args[i].getClass();
        }
        return argTypes;
    }

    /**
     * 给字段或属性赋值
     *
     * @param obj       目标对象,不能为空
     * @param cls       字段所在的类
     * @param fieldName 字段名，不能为空
     * @param fieldVal  值
     */
    public static boolean setField(Object obj, Class<?> cls, String fieldName, Object fieldVal) {
        if (obj == null || cls == null || fieldName == null) {
            throw new IllegalArgumentException("parameter can not be null!");
        }
        try {
            // getDeclaredField only sees fields declared on cls itself, so an inherited field
            // fails here; setFieldInHierarchy is what walks upward.
            Field field = cls.getDeclaredField(fieldName);
            field.setAccessible(true);
            field.set(obj, fieldVal);
        } catch (Exception e) {
            // Any failure, whether a missing field, a type mismatch or an access error, is
            // reported as false rather than thrown.
            return false;
        }
        return true;
    }

    private static boolean setFieldInHierarchy(Object obj, Class cls, String fieldName, Object fieldVal) {
        // Tries cls, then each superclass in turn, and stops at the first class where the
        // assignment succeeds. Past Object the superclass is null, and the loop ends with false.
        while (cls != null) {
            if (setField(obj, cls, fieldName, fieldVal)) {
                return true;
            }
            try {
                cls = cls.getSuperclass();
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    /**
     * 设置静态字段的值
     *
     * @param className 类的名字,不能为空
     * @param fieldName 字段名，不能为空
     * @param fieldVal  新的字段值
     * @return 如果找到并且赋值成功，返回true，否则返回false
     */
    public static boolean setStaticField(String className, String fieldName, Object fieldVal) {
        if (className == null || fieldName == null) {
            throw new IllegalArgumentException("parameter can not be null!");
        }
        Class cls;
        try {
            cls = ReflectionCache.getInstance().findClass(className);
        } catch (ClassNotFoundException e) {
            // A missing class surfaces as IllegalArgumentException, the same type thrown for null
            // arguments.
            throw new IllegalArgumentException("className not found");
        }
        // The Class object is both the target and the starting class; the target is ignored for a
        // static field.
        boolean ret = setFieldInHierarchy(cls, cls, fieldName, fieldVal);
        return ret;
    }

    public static Object getField(Object obj, Class<?> cls, String fieldName) throws NoSuchFieldException {
        if (obj == null || cls == null || fieldName == null) {
            throw new IllegalArgumentException("parameter can not be null!");
        }
        Object fieldVal;
        try {
            // Unlike setField, this lookup is cached. Any failure, including an access or argument
            // error, is rethrown as NoSuchFieldException.
            Field field = ReflectionCache.getInstance().findField(cls, fieldName);
            field.setAccessible(true);
            fieldVal = field.get(obj);
        } catch (Exception e) {
            throw new NoSuchFieldException(fieldName);
        }
        return fieldVal;
    }

    private static Object getFieldInHierarchy(Object obj, Class cls, String fieldName) throws NoSuchFieldException {
        while (cls != null) {
            try {
                // Returns at the first class that declares the field; a NoSuchFieldException moves
                // the search on to the superclass.
                return getField(obj, cls, fieldName);
            } catch (NoSuchFieldException e) {
                // 继续在父类中查找
            }
            try {
                cls = cls.getSuperclass();
            } catch (Exception e) {
                break;
            }
        }
        // Reached when no class up to and including Object declares the field.
        throw new NoSuchFieldException(fieldName);
    }

    /**
     * 获取成员变量的属性值，包含私有属性
     */
    public static Object getStaticField(String className, String fieldName) throws NoSuchFieldException {
        if (className == null || fieldName == null) {
            throw new IllegalArgumentException("parameter can not be null!");
        }
        Class cls = null;
        try {
            cls = ReflectionCache.getInstance().findClass(className);
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException("className not found");
        }
        return getFieldInHierarchy(cls, cls, fieldName);
    }


}
