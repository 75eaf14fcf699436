/*
 * Observer base that ignores subscription and completion, leaving subclasses only onNext and
 * onError.
 */
package com.lanrera.zxbook.common.network;

public abstract class RequestCallback<T> implements io.reactivex.Observer<T> {

    @Override
    public void onSubscribe(io.reactivex.disposables.Disposable d) {

    }

    @Override
    public void onComplete() {

    }

}
