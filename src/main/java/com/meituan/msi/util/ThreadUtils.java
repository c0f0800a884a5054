/*
 * Runs work inline or posted to the main looper, on a lazily created shared background pool, or on
 * a lazily created one-thread pool that keeps submission order.
 */
package com.meituan.msi.util;

import android.os.Handler;
import android.os.Looper;

import com.sankuai.android.jarvis.ThreadManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadUtils {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static ExecutorService backgroundExecutor;

    /**
     * On the main thread the runnable runs before this returns; elsewhere it is queued and runs
     * later.
     */
    public synchronized static void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    /**
     * Synchronized so concurrent first calls create only one executor.
     */
    public synchronized static void runInBackground(Runnable runnable) {
        if (backgroundExecutor == null) {
            backgroundExecutor = ThreadManager.newExecutorService("MSI");
        }
        backgroundExecutor.submit(runnable);
    }

    public static class SerialExecutor {
        private static volatile ThreadPoolExecutor executor;
        private static ExecutorService getExecutor() {
            // The outer check skips locking once created; volatile ensures a thread never sees a
            // partly built pool.
            if (executor == null) {
                synchronized (SerialExecutor.class) {
                    if (executor == null) {
                        // single-thread pool; tasks run in submission order
                        executor =
                                ThreadManager.newThreadPoolExecutor(
                                        "msi-Serialized",
                                        1,
                                        1,
                                        5,
                                        TimeUnit.SECONDS,
                                        new LinkedBlockingQueue<Runnable>());
                        // Lets the only thread exit after five idle seconds; the next task starts
                        // a fresh one.
                        executor.allowCoreThreadTimeOut(true);
                    }
                }
            }
            return executor;
        }

        public static void execute(Runnable runnable) {
            getExecutor().submit(runnable);
        }
    }
}
