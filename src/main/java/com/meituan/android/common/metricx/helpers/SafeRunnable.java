/*
 * Runs a wrapped Runnable and, if it throws, rethrows the same Throwable on a ThreadManager shared
 * executor thread. The calling thread then carries on normally, and the failure surfaces on that
 * executor thread instead.
 */
package com.meituan.android.common.metricx.helpers;

import com.sankuai.android.jarvis.ThreadManager;

/**
 * 执行target, 异常会被转到jarvis线程池中重新抛出
 */
public class SafeRunnable implements Runnable {

    private final Runnable target;

    public SafeRunnable(Runnable target) {
        this.target = target;
    }

    @Override
    public void run() {
        try {
            target.run();
        } catch (final Throwable e) {
            ThreadManager.getSharedExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    SafeRunnable.<RuntimeException>sneakyThrow(e);
                }
            });
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> void sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }
}
