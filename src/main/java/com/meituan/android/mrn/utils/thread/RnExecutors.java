/*
 * Lazily creates one shared executor on first use and submits tasks to it; synchronization stops
 * concurrent first calls from creating two.
 */
package com.meituan.android.mrn.utils.thread;

import com.sankuai.android.jarvis.ThreadManager;

import java.util.concurrent.ExecutorService;

public class RnExecutors {

    private static ExecutorService executor;

    public synchronized static void execute(Runnable task) {
        if (null == executor) {
            executor = ThreadManager.newExecutorService("RN");
        }
        executor.submit(task);
    }
}
