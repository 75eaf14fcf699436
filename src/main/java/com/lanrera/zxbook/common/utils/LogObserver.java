package com.lanrera.zxbook.common.utils;

import com.lanrera.zxbook.common.log.Logger;

import a.a.j;
import a.a.b.b_2;

/**
 * A subscriber that only logs items and errors, for callers that ignore the results.
 */
public class LogObserver<T> implements j<T> {
    @Override
    public void a(b_2 disposable) {

    }

    @Override
    public void a_(T t) {
        Logger.debug("onNext: " + t);
    }

    @Override
    public void a(Throwable throwable) {
        Logger.debug("onError: ", throwable);
    }

    @Override
    public void h_() {

    }
}
