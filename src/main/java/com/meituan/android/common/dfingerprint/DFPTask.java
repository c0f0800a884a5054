package com.meituan.android.common.dfingerprint;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The fingerprint SDK's background work: one worker thread, in order.
 */
public class DFPTask {
    private static volatile ExecutorService executor;

    public static ExecutorService obtainExecutor() {
        if (executor == null) {
            synchronized (DFPTask.class) {
                if (executor == null) {
                    executor = Executors.newSingleThreadExecutor();
                }
            }
        }
        return executor;
    }
}
