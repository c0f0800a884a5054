// Stand-in for the Jarvis thread manager: named threads and executors over java.util.concurrent.
package com.sankuai.android.jarvis;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class ThreadManager {
    private static volatile ExecutorService shared;

    private ThreadManager() {
    }

    /** The process-wide shared pool. */
    public static ExecutorService getExecutor() {
        if (shared == null) {
            synchronized (ThreadManager.class) {
                if (shared == null) {
                    shared = Executors.newCachedThreadPool(factory("jarvis-shared"));
                }
            }
        }
        return shared;
    }

    public static ExecutorService getSharedExecutor() {
        return getExecutor();
    }

    /** A single-thread executor whose thread is named {@code name}. */
    public static ExecutorService newExecutor(String name) {
        return Executors.newSingleThreadExecutor(factory(name));
    }

    public static ExecutorService newExecutorService(String name) {
        return Executors.newCachedThreadPool(factory(name));
    }

    public static ScheduledExecutorService newScheduledExecutor(String name) {
        return newScheduledExecutor(name, 1);
    }

    public static ScheduledExecutorService newScheduledExecutor(String name, int coreSize) {
        return Executors.newScheduledThreadPool(coreSize, factory(name));
    }

    public static ScheduledExecutorService getScheduledExecutor(String name) {
        return newScheduledExecutor(name, 1);
    }

    public static ThreadPoolExecutor newThreadPoolExecutor(String name, int core, int max, long keepAlive,
            TimeUnit unit, BlockingQueue<Runnable> queue) {
        return new ThreadPoolExecutor(core, max, keepAlive, unit, queue, factory(name));
    }

    public static ExecutorService newThreadPool(String name, int core, int max, long keepAlive, TimeUnit unit,
            BlockingQueue<Runnable> queue, ThreadFactory threadFactory) {
        return new ThreadPoolExecutor(core, max, keepAlive, unit, queue, threadFactory);
    }

    public static Thread newThread(String name, Runnable runnable) {
        return new Thread(runnable, name);
    }

    private static ThreadFactory factory(final String name) {
        return new ThreadFactory() {
            private final AtomicInteger count = new AtomicInteger(1);

            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, name + "-" + count.getAndIncrement());
                t.setDaemon(true);
                return t;
            }
        };
    }
}
