/*
 * Reads an Android system property by reflectively calling android.os.SystemProperties.get(String)
 * through ReflectionCache. An IllegalArgumentException is rethrown. Any other failure, such as the
 * class or method not being found, yields an empty string.
 */
package com.meizu.device.reflect;

import java.lang.reflect.Method;

public class SystemProperties {
    public static String getSystemProperty(String systemProperties) throws IllegalArgumentException {
        try {
            Class<?> cls = ReflectionCache.getInstance().loadClass("android.os.SystemProperties");
            Class<?>[] parameterTypes = new Class[]{String.class};
            Method method = ReflectionCache.getInstance().getMethod(cls, "get", parameterTypes);
            Object value = method.invoke(cls, systemProperties);
            return (String) value;
        } catch (IllegalArgumentException e) {
            throw e;
        } catch (Exception e) {
            return "";
        }
    }
}
