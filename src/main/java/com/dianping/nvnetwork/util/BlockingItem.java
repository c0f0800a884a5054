/*
 * Passes single values between threads through one slot guarded by a lock and condition: put fills
 * or overwrites the slot and wakes one waiter, while take and tryTake block until it is filled and
 * then empty it, so each value reaches at most one taker.
 */
package com.dianping.nvnetwork.util;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 一个类似{@link java.util.concurrent.SynchronousQueue}的同步类
 */
public class BlockingItem<T> {
    private volatile T item;
    final Lock lock = new ReentrantLock();
    final Condition notEmpty = lock.newCondition();
    /**
     * 将数据写入{@link BlockingItem#item},并唤醒阻塞对象
     */
    public void put(T x) {
        lock.lock();
        try {
            item = x;
            // A null put clears the slot without waking anyone.
            if(x != null)
                notEmpty.signal();
        } finally {
            lock.unlock();
        }
    }
    /**
     * 如果{@link BlockingItem#item}为空,将当前线程加入到等待队列
     */
    public T take() throws InterruptedException {
        lock.lock();
        try {
            while (item == null)
                notEmpty.await();
            T x = item;
            item = null;
            return x;
        } finally {
            lock.unlock();
        }
    }
    /**
     * 等待一定时间后{@link BlockingItem#item}仍然为空,返回null,否则取出并返回{@link BlockingItem#item}
     */
    public T tryTake(long waitMs) throws InterruptedException {
        T result = null;
        lock.lock();
        try {
            do {
                if (item != null) {
                    result = item;
                    item = null;
                    return result;
                }
            } while(notEmpty.await(waitMs, TimeUnit.MILLISECONDS));
            return result;
        } finally {
            lock.unlock();
        }
    }

    public T peek() {
        return item;
    }
}
