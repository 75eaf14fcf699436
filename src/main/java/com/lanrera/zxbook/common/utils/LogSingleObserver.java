package com.lanrera.zxbook.common.utils;

import com.lanrera.zxbook.common.log.Logger;

import a.a.m;
import a.a.b.b_2;

/**
 * A single-value subscriber that only logs the result or the error.
 */
public class LogSingleObserver<T> implements m<T> {

    @Override
    public void a(b_2 disposable) {

    }

    @Override
    public void a(T t) {
        Logger.debug("onSuccess: " + t);
    }

    @Override
    public void a(Throwable throwable) {
        Logger.debug("onError: ", throwable);
    }
}
