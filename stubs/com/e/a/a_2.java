package com.e.a;

import android.app.Application;

/**
 * Stand-in for an unidentified third-party SDK's initialiser. The shipped app called the SDK's
 * shrunk entry point {@code com.e.a.a_2.a(Application)} once from
 * {@code MainApplication.initSdks()}; the SDK itself is not available, so this only keeps that
 * call compiling. It is called once with the Application and does nothing else.
 */
public class a_2 {

    private a_2() {
    }

    public static void a(Application application) {
    }
}
