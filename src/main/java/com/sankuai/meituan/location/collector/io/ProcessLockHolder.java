/*
 * Holds a file lock across processes: acquireLock starts a task that tries to lock the file every
 * 1000 ms, and a static latch shared by all instances opens when the lock is taken or when the
 * fallback runs, so awaitLatch waits five seconds at most.
 */
package com.sankuai.meituan.location.collector.io;

import android.content.Context;

import com.meituan.android.common.locate.util.LogUtils;
import com.sankuai.meituan.location.collector.io.util.FileLockUtil;
import com.sankuai.meituan.location.collector.utils.TaskBuilder;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class ProcessLockHolder {
    /**
     * The latch is counted down once and never reset, so after it opens every later awaitLatch
     * returns at once.
     */
    private static CountDownLatch latch = new CountDownLatch(1);
    private volatile FileLockUtil.LockHandle selfLock = null;
    private TaskBuilder worker;

    public ProcessLockHolder() {
    }

    public static void awaitLatch() {
        try {
            // The timeout result is ignored, so callers cannot tell a timeout from a release.
            latch.await(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            LogUtils.log(e);
        }
    }

    public void acquireLock(final Context context) {
        final File lockFile = LockFileHelper.getLockFile(context);
        // Returning here starts no task and never opens the latch, so awaitLatch waits the full
        // five seconds.
        if (lockFile == null) {
            LogUtils.d("ProcessLockHolder got lock fail:" + lockFile);
            return;
        }
        worker = new TaskBuilder()
                .setInterval(1000L)
                .setTask(new Runnable() {
                    @Override
                    public void run() {
                        selfLock = FileLockUtil.acquire(lockFile);
                        if (selfLock != null) {
                            latch.countDown();
                            // Stopping the worker ends the retries, so the held handle is not
                            // overwritten by later attempts.
                            worker.stop();
                            LogUtils.d("ProcessLockHolder got self lock success");
                        } else {
                            LogUtils.d("ProcessLockHolder got self lock failed,will retry");
                        }
                    }
                }).setFallback(new Runnable() {
                    @Override
                    public void run() {
                        if (latch.getCount() > 0L) {
                            latch.countDown();
                        }
                    }
                })
                .setRetries(5L);
        worker.start();
    }
}
