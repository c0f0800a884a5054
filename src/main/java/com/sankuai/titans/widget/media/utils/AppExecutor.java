/*
 * Gives the process one shared object that runs tasks in a background pool and posts tasks to the
 * Android main looper. execute hands work to a ThreadManager pool created with core size 1, a
 * maximum of twice the processor count, a 60 second keep-alive and a SynchronousQueue, which
 * stores no tasks itself. post and postDelayed create a new main-looper Handler on each call.
 */
package com.sankuai.titans.widget.media.utils;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.sankuai.android.jarvis.ThreadManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class AppExecutor {

    private final ExecutorService executor = ThreadManager.newThreadPool("titans-widget-thread", 1, Runtime.getRuntime
            ().availableProcessors() * 2, 60L, TimeUnit.SECONDS, new SynchronousQueue<Runnable>(),
            new ThreadFactory() {
                // Shared by every thread this factory creates, so names run titans-widget-thread1,
                // titans-widget-thread2 and so on.
                private final AtomicInteger threadCounter = new AtomicInteger(1);

                @Override
                public Thread newThread(@NonNull Runnable r) {
                    Thread thread = new Thread(r, "titans-widget-thread" + threadCounter.getAndIncrement());
                    thread.setPriority(Thread.NORM_PRIORITY);
                    return thread;
                }
            });

    private AppExecutor() {
    }

    /**
     * The holder class is initialized on the first call and only once, so every caller gets the
     * same instance.
     */
    public static AppExecutor getInstance() {
        return InstanceHolder.INSTANCE;
    }


    public void execute(Runnable runnable) {
        // If the pool cannot take the task, it runs on its own new thread instead.
        try {
            executor.execute(runnable);
        } catch (Throwable t) {
            new Thread(runnable, "titans-widget-thread").start();
        }
    }


    public void post(Runnable runnable) {
        postDelayed(runnable, 0L);
    }

    public void postDelayed(Runnable runnable, long delay) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delay);
    }

    private static final class InstanceHolder {

        private static final AppExecutor INSTANCE = new AppExecutor();
    }
}
