/*
 * Process-wide singleton that runs background work on a pooled executor, posts work to the main
 * thread and keeps the Application context. The holder class creates the instance lazily on the
 * first getInstance call. execute and the post methods report success as a boolean instead of
 * throwing. getContext returns null until initApplication is called with a non-null context, and
 * later calls do not replace the first value.
 */
package com.sankuai.meituan.android.knb;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.sankuai.android.jarvis.ThreadManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class KNBThreadManager {
    private final ExecutorService executor;

    /**
     * volatile so a value set by initApplication on one thread is visible to getContext on others.
     */
    private volatile Application application;

    private KNBThreadManager() {
        // Core size 1, maximum twice availableProcessors (8 on a 4-core device), extra idle
        // threads end after 60 seconds; the SynchronousQueue hands each task directly to a thread
        // instead of queueing it.
        this.executor = ThreadManager.newThreadPool("knb-thread",
                1,
                Runtime.getRuntime().availableProcessors() * 2,
                60L,
                TimeUnit.SECONDS,
                new SynchronousQueue(),
                new ThreadFactory() {
                    private final AtomicInteger threadCounter = new AtomicInteger(1);

                    public Thread newThread(@NonNull Runnable runnable) {
                        // Names run knb-thread1, knb-thread2 and so on, since the counter starts
                        // at 1.
                        String threadName = "knb-thread" + this.threadCounter.getAndIncrement();
                        Thread thread = new Thread(runnable, threadName);
                        thread.setPriority(Thread.NORM_PRIORITY);
                        return thread;
                    }
                });
    }

    /**
     * Returns false instead of throwing when the executor refuses or fails the task, so the result
     * tells whether it was accepted.
     */
    public boolean execute(Runnable runnable) {
        try {
            this.executor.execute(runnable);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    public boolean postToMainThread(Runnable runnable) {
        return this.postToMainThreadDelayed(runnable, 0L);
    }

    public boolean postToMainThreadDelayed(Runnable runnable, long millis) {
        // A new main-looper Handler per call; postDelayed returns false when the message cannot be
        // queued, for example while the looper is exiting.
        Handler handler = new Handler(Looper.getMainLooper());
        return handler.postDelayed(runnable, millis);
    }

    public Context getContext() {
        return this.application;
    }

    public void initApplication(Context context) {
        // Only the first non-null context is kept; an Activity passed in is reduced to its
        // application context.
        if (this.application == null && context != null) {
            this.application = context instanceof Application ? (Application)context : (Application)context.getApplicationContext();
        }
    }

    public static KNBThreadManager getInstance() {
        return KNBThreadManager.InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        static final KNBThreadManager INSTANCE = new KNBThreadManager();

        private InstanceHolder() {
        }
    }
}
