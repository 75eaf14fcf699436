/*
 * Wraps an opaque object created by the ad plugin so host code can hold ad data without linking
 * against plugin classes. AdView.bindData unwraps it and loads the matching plugin class so that
 * the reflective method lookup finds the right signature.
 */
package com.meizu.advertise.api;

import com.meizu.reflect.PluginReflector;

public interface AdData {
    class Proxy implements AdData {
        private static final String DELEGATE_CLASS_NAME = "com.meizu.advertise.plugin.data.AdData";
        private Object mDelegate;

        private Proxy(Object delegate) {
            mDelegate = delegate;
        }

        /**
         * data must be a Proxy or the cast throws ClassCastException; a null argument gives null.
         */
        public static Object getDelegate(AdData data) {
            if (data == null) {
                return null;
            }
            return ((Proxy) data).getDelegate();
        }

        public static Class getDelegateClass(ClassLoader classLoader) throws Exception {
            return PluginReflector.load(classLoader, DELEGATE_CLASS_NAME).get();
        }

        public static Proxy newInstance(Object delegate) {
            if (delegate == null) {
                return null;
            }
            return new Proxy(delegate);
        }

        public Object getDelegate() {
            return mDelegate;
        }
    }
}
