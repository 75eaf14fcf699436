/*
 * Wraps a Future so callers can read its result without catching exceptions. cancel, isCancelled
 * and isDone pass straight through to the wrapped future. Both get methods catch any exception,
 * log it, and return null. A failure, a cancellation or a timeout therefore looks the same to the
 * caller as a null result.
 */
package com.lanrera.zxbook.book.shelf;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.lanrera.zxbook.common.log.Logger;

import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * 处理catch住上报的异常的future,这样就不用捕获到处catch异常了
 */
public class SafeFuture<V> implements Future<V> {

    private Future<V> delegate;

    public static <V> SafeFuture<V> wrap(Future<V> future) {
        return new SafeFuture<>(future);
    }

    private SafeFuture(Future<V> delegate) {
        this.delegate = delegate;
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        return delegate.cancel(mayInterruptIfRunning);
    }

    @Override
    public boolean isCancelled() {
        return delegate.isCancelled();
    }

    @Override
    public boolean isDone() {
        return delegate.isDone();
    }

    @Nullable
    @Override
    public V get() {
        try {
            return delegate.get();
        } catch (Exception e) {
            Logger.error("SafeFuture", "get", e);
            return null;
        }
    }

    @Nullable
    @Override
    public V get(long timeout, @NonNull TimeUnit unit) {
        try {
            return delegate.get(timeout, unit);
        } catch (Exception e) {
            Logger.error("SafeFuture", "get", e);
            return null;
        }
    }

}
