/*
 * Task queue backed by a single-thread scheduled executor: delayed tasks are enqueued only once
 * their delay elapses, and each dispatched task runs on that executor thread rather than the
 * caller's.
 */
package com.meituan.android.mrn.utils.worker;

import android.support.annotation.NonNull;

import com.sankuai.android.jarvis.ThreadManager;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ScheduledWorker extends TaskQueue {

    private final ScheduledExecutorService executor;

    private final boolean parallel;

    public ScheduledWorker(String tag) {
        executor = ThreadManager.newScheduledExecutor(tag, 1);
        parallel = true;
    }

    @Override
    public void scheduleDelayed(@NonNull final Task task, final long delay) {
        // The duplicate check runs at enqueue time, so a same-named task that is waiting or
        // running when the delay elapses causes this one to be rejected then.
        executor.schedule(new Runnable() {
            @Override
            public void run() {
                enqueue(task);
            }
        }, delay, TimeUnit.MILLISECONDS);
    }

    @Override
    protected void runTask(final Task task) {
        if (parallel) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    ScheduledWorker.super.runTask(task);
                }
            });
        } else {
            super.runTask(task);
        }
    }
}
