/*
 * Delivers a result to onResult in one of two ways: directly on the calling thread, or, when built
 * with a Handler, by posting it to that handler's Looper thread.
 */
package com.lanrera.zxbook.common.hybrid.utils;

import android.os.Handler;

public abstract class ThreadSafeCallback<T> {
    private Handler handler;

    public ThreadSafeCallback(Handler handler) {
        if (handler != null) {
            // A fresh Handler on the same Looper is used, so posts run on that thread without
            // passing through the given handler's own callback.
            this.handler = new Handler(handler.getLooper());
        }
    }

    public void dispatch(final T result) {
        if (handler == null) {
            onResult(result);
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onResult(result);
                }
            });
        }
    }

    protected abstract void onResult(T result);
}
