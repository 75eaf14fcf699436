// Stand-in for the reflection helper library that the Meizu plugin code names as
// com.meizu.reflect.Reflect (not served); does real reflection through com.c.a.a.ReflectCore.
// Only the entry points com.meizu.plugin.Plugin calls: forName and forClass.
package com.meizu.reflect;

public class Reflect {

    private Reflect() {
    }

    /** The class of that name, for field, constructor and method lookups. */
    public static ReflectWrappers.ReflectClass forName(String className) throws ClassNotFoundException {
        return new ReflectWrappers.ReflectClass(Class.forName(className));
    }

    public static ReflectWrappers.ReflectClass forClass(Class<?> cls) {
        return new ReflectWrappers.ReflectClass(cls);
    }
}
