/*
 * SingleObserver that logs the success value or the error at debug level and ignores the
 * subscription handle; TimeUtils.syncServerTime subscribes with it.
 */
package com.lanrera.zxbook.common.utils;

import com.lanrera.zxbook.common.log.Logger;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

public class LogSingleObserver<T> implements SingleObserver<T> {

    @Override
    public void onSubscribe(Disposable disposable) {

    }

    @Override
    public void onSuccess(T t) {
        Logger.debug("onSuccess: " + t);
    }

    @Override
    public void onError(Throwable throwable) {
        Logger.debug("onError: ", throwable);
    }
}
