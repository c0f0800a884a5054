package com.dianping.util;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Hands one value from one thread to another that waits for it.
 */
public class BlockingItem<T> {
    private final CountDownLatch latch = new CountDownLatch(1);
    private volatile T item;

    public void put(T value) {
        item = value;
        latch.countDown();
    }

    public T take() throws InterruptedException {
        latch.await();
        return item;
    }

    /** The value, or null when none came within {@code timeoutMillis}. */
    public T tryTake(long timeoutMillis) throws InterruptedException {
        return latch.await(timeoutMillis, TimeUnit.MILLISECONDS) ? item : null;
    }
}
