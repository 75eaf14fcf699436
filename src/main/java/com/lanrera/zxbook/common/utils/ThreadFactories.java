package com.lanrera.zxbook.common.utils;

import java.util.concurrent.ThreadFactory;

public class ThreadFactories {

    /**
     * Every thread the factory makes carries the same name, so thread dumps show which pool it
     * belongs to.
     */
    public static ThreadFactory named(final String name, final boolean daemon) {
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                // The threads are not numbered, so all threads of one factory show the same name.
                Thread thread = new Thread(runnable, name);
                // The daemon flag can be set only before start, and the thread is returned
                // unstarted. Daemon threads do not keep the process alive.
                thread.setDaemon(daemon);
                return thread;
            }
        };
    }
}
