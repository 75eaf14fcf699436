/*
 * Creates fixed-size executors for SDK work whose threads carry an AdSdk prefix and a running
 * number.
 */
package com.meizu.advertise.util;

import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPools {
    public static ThreadPoolExecutor newThreadPool(int maxConnection, long blockingSeconds) {
        LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<>();
        ThreadFactory namedFactory = new NamedThreadFactory("AdSdk");
        // Core and maximum size are both maxConnection, so with the unbounded queue extra tasks
        // wait instead of adding threads. maxConnection must be at least 1 and blockingSeconds
        // above zero, since core timeout is enabled, or the constructor or allowCoreThreadTimeOut
        // throws IllegalArgumentException.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(
                maxConnection, maxConnection,
                blockingSeconds, TimeUnit.SECONDS,
                queue,
                namedFactory);
        // Even core threads exit after blockingSeconds idle, so an idle pool holds no threads.
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }

    public static class NamedThreadFactory implements ThreadFactory {
        private final AtomicInteger counter = new AtomicInteger(0);
        private final String prefix;

        public NamedThreadFactory(String prefix) {
            this.prefix = prefix;
        }

        @Override
        public synchronized Thread newThread(Runnable task) {
            Thread thread = Executors.defaultThreadFactory().newThread(task);
            // Numbering starts at 0 for each factory, e.g. AdSdk-0, AdSdk-1.
            thread.setName(prefix + "-" + counter.getAndIncrement());
            return thread;
        }
    }
}
