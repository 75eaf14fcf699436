package com.lanrera.zxbook.common.network;

/**
 * Leaves the two overridden callbacks empty, so subclasses implement only the rest.
 */
public abstract class RequestCallback<T> implements a.a.j<T> {

    @Override
    public void a(a.a.b.b_2 d) {

    }

    @Override
    public void h_() {

    }

}
