/*
 * Observer that only logs each emitted item and any error at debug level, ignoring subscription
 * and completion, so it suits streams whose results need no handling.
 */
package com.lanrera.zxbook.common.utils;

import com.lanrera.zxbook.common.log.Logger;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class LogObserver<T> implements Observer<T> {
    @Override
    public void onSubscribe(Disposable disposable) {

    }

    @Override
    public void onNext(T t) {
        Logger.debug("onNext: " + t);
    }

    @Override
    public void onError(Throwable throwable) {
        Logger.debug("onError: ", throwable);
    }

    @Override
    public void onComplete() {

    }
}
