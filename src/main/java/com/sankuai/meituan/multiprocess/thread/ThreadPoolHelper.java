package com.sankuai.meituan.multiprocess.thread;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Background work of the multi-process module: execute runs on a pool, post runs in order on one
 * thread with a looper.
 */
public class ThreadPoolHelper {
    private static final ExecutorService POOL = Executors.newCachedThreadPool();
    private static Handler handler;

    public static void execute(Runnable runnable) {
        POOL.execute(runnable);
    }

    public static synchronized void post(Runnable runnable) {
        if (handler == null) {
            HandlerThread thread = new HandlerThread("multiprocess");
            thread.start();
            handler = new Handler(thread.getLooper());
        }
        handler.post(runnable);
    }
}
