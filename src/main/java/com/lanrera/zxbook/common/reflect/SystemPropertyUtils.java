/*
 * Reads Android system properties by calling the hidden android.os.SystemProperties methods get
 * and getInt through ReflectionCache. Any failure other than IllegalArgumentException is
 * swallowed, so get falls back to an empty string and getInt to the caller's default.
 */
package com.lanrera.zxbook.common.reflect;

import java.lang.reflect.Method;

public class SystemPropertyUtils {
    public static String get(String key) throws IllegalArgumentException {
        String value = "";
        try {
            Class<?> systemProperties = ReflectionCache.getInstance().findClass("android.os.SystemProperties");
            Class[] paramTypes = new Class[]{String.class};
            Method get = ReflectionCache.getInstance().findMethod(systemProperties, "get", paramTypes);
            // The Class object is passed as the target, which invoke ignores for this static
            // method.
            value = (String) get.invoke(systemProperties, key);
        } catch (IllegalArgumentException e) {
            // Only IllegalArgumentException reaches the caller; every other exception leaves the
            // empty-string result in place.
            throw e;
        } catch (Exception e) {
        }
        return value;
    }

    public static Integer getInt(String key, int def) throws IllegalArgumentException {
        Integer value = def;
        try {
            Class<?> systemProperties = ReflectionCache.getInstance().findClass("android.os.SystemProperties");
            Class[] paramTypes = new Class[]{String.class, int.class};
            Method get = ReflectionCache.getInstance().findMethod(systemProperties, "getInt", paramTypes);
            // def is also passed to getInt itself, so it is returned both when the call fails and
            // when the property lookup falls back to it.
            value = (Integer) get.invoke(systemProperties, key, def);
        } catch (IllegalArgumentException e) {
            throw e;
        } catch (Exception e) {
        }
        return value;
    }
}
