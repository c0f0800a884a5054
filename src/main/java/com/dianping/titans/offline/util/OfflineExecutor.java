/*
 * Runs offline-package work on one shared pool created through the jarvis ThreadManager and
 * reached via getInstance. The pool keeps one core thread, grows to twice the processor count, and
 * lets idle extra threads end after 60 seconds. Its SynchronousQueue holds no tasks, so every
 * submission needs a free or new thread.
 */
package com.dianping.titans.offline.util;

import android.support.annotation.NonNull;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class OfflineExecutor {
    private final ExecutorService executor =
            com.sankuai.android.jarvis.ThreadManager.newThreadPool("offline-thread", 1, Runtime.getRuntime().availableProcessors() * 2, 60L, TimeUnit.SECONDS, new SynchronousQueue<Runnable>(), new ThreadFactory() {
                private final AtomicInteger threadCount = new AtomicInteger(1);

                @Override
                public Thread newThread(@NonNull Runnable r) {
                    // Threads are named offline-thread1, offline-thread2 and so on; priority 5
                    // equals Thread.NORM_PRIORITY.
                    Thread thread = com.sankuai.android.jarvis.ThreadManager.newThread("offline-thread" + this.threadCount.getAndIncrement(), r);
                    thread.setPriority(5);
                    return thread;
                }
            });

    private OfflineExecutor() {

    }

    public static OfflineExecutor getInstance() {
        return ExecutorHolder.INSTANCE;
    }

    /**
     * Returns false instead of throwing when execute fails, for example if the pool refuses the
     * task.
     */
    public boolean tryExecute(Runnable r) {
        try {
            executor.execute(r);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    private static class ExecutorHolder {
        final static OfflineExecutor INSTANCE = new OfflineExecutor();
    }
}
