/*
 * Runs compute on a Handler's thread and blocks the caller until setResult wakes it. Synchronous
 * mode stores compute's return value; asynchronous mode ignores it, so the subclass must call
 * setResult itself or the caller keeps waiting.
 */
package com.meituan.msi.util;

import android.os.Handler;

public abstract class HandlerResultTask<R> {
    private final Object lock = new Object();
    private R result;
    final boolean async;

    private final Runnable task;

    public HandlerResultTask() {
        this(null, false);
    }

    /**
     * initialResult is returned as is if the wait is interrupted before any result is set.
     */
    public HandlerResultTask(R initialResult, boolean async) {
        this.async = async;
        task =
                new Runnable() {
                    @Override
                    public final void run() {
                        if (async) {
                            compute();
                        } else {
                            setResult(compute());
                        }
                    }
                };

        result = initialResult;
    }

    public final R runBlockingOn(Handler handler) {
        if (handler == null) {
            return compute();
        } else {
            // Posting and then waiting from the handler's own thread would deadlock, so compute
            // runs inline instead.
            if (Thread.currentThread().getId() == handler.getLooper().getThread().getId()) {
                return compute();
            } else {
                try {
                    // The lock is held across post and wait, so setResult on the handler thread
                    // cannot notify before this thread is waiting.
                    synchronized (lock) {
                        handler.post(task);
                        lock.wait();
                    }
                } catch (InterruptedException e) {
                    // interrupted: fall through and return the current result
                }
            }
        }
        return result;
    }

    public final void setResult(R result) {
        this.result = result;
        synchronized (lock) {
            lock.notify();
        }
    }

    public abstract R compute();
}
