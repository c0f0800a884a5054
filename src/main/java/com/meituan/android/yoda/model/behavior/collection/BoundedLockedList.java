/*
 * Thread-safe bounded FIFO of behavior entries. A LinkedList subclass evicts the oldest entry
 * before each append once full, and recycles entries it evicts or clears, while a read-write lock
 * guards add, clear and drain. With combine on, an added entry that compares equal to a stored one
 * is merged into it and recycled instead of appended.
 */
package com.meituan.android.yoda.model.behavior.collection;

import com.meituan.android.yoda.interfaces.Recyclable;

import java.util.LinkedList;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 线程安全的有界行为记录容器, 基于 {@link LinkedList}. 用于收集用户行为数据
 *
 */
public class BoundedLockedList<T> {
    /**
     * 合并操作接口.
     */
    public interface Combinable<T> {
        /**
         * 合并操作
         */
        void combineWith(T other);
    }

    private final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

    private boolean combine;

    /**
     * -1 means unbounded; the constructor maps every non-positive capacity to it.
     */
    private int maxSize = -1;

    private LinkedList<T> list;

    public BoundedLockedList(int maxSize) {
        this(maxSize, false);
    }

    /**
     * @param maxSize 容量
     * @param combine 是否需要进行合并
     */
    public BoundedLockedList(int maxSize, boolean combine) {
        this.combine = combine;
        this.maxSize = maxSize <= 0 ? -1 : maxSize;
        this.list = new LinkedList<T>() {
            private void trim() {
                if (BoundedLockedList.this.maxSize != -1) {
                    // Removes while size >= maxSize, so after the append the list holds at most
                    // maxSize; with 15 of 15 stored, the oldest is dropped and the new entry
                    // brings it back to 15.
                    while (size() >= BoundedLockedList.this.maxSize) {
                        removeFirst();
                    }
                }
            }

            @Override
            public void addLast(T obj) {
                trim();
                super.addLast(obj);
            }

            @Override
            public void clear() {
                // The first element's type decides whether every element is recycled before the
                // list is emptied.
                if (size() > 0 && get(0) instanceof Recyclable) {
                    for (T object : this) {
                        ((Recyclable) object).recycle();
                    }
                }
                super.clear();
            }

            @Override
            public T removeFirst() {
                T object = super.removeFirst();
                if (object instanceof Recyclable) {
                    ((Recyclable) object).recycle();
                }
                return object;
            }
        };
    }

    private String[] toStringArray() {
        String[] stringArray = new String[list.size()];
        int i = 0;
        for (T t : list) {
            // Entries are captured as strings so the copies stay valid after drain clears and
            // recycles the originals.
            stringArray[i++] = t.toString();
        }

        return stringArray;
    }

    /**
     * 写入表尾部
     *
     * @param obj object
     */
    public void add(T obj) {
        try {
            lock.writeLock().lock();

            if (combine) {
                // Combine mode needs the entry to be both Comparable and Combinable; otherwise add
                // throws RuntimeException, and finally still releases the lock.
                if (obj instanceof Comparable && obj instanceof Combinable) {

                    for (T existObj : list) {

                        // Linear scan; the first stored entry that compares equal takes the merge,
                        // then the new object goes back to its recycler.
                        if (((Comparable<T>) obj).compareTo(existObj) == 0) {
                            ((Combinable<T>) existObj).combineWith(obj);
                            Recyclable.Recycler.recycle(obj);
                            // Returning from inside try still runs finally, so the write lock is
                            // released.
                            return;
                        }
                    }

                } else {
                    throw new RuntimeException("you must implement interface:Combine and Comparable");
                }
            }

            // Goes through the overridden addLast, so trimming to capacity happens here.
            list.addLast(obj);
        } finally {
            lock.writeLock().unlock();
        }
    }

    public void clear() {
        try {
            lock.writeLock().lock();
            list.clear();
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * 获取并且转换
     *
     * @param clearOnRead 读取后是否清空数据
     * @return 字符串
     */
    public String[] drain(boolean clearOnRead) {
        // A plain read takes the shared lock, so several readers may copy at once while writers
        // wait.
        if (!clearOnRead) {
            try {
                lock.readLock().lock();
                return toStringArray();
            } finally {
                lock.readLock().unlock();
            }
        }

        String[] sources;
        try {
            // The exclusive lock keeps an add from landing between the copy and the clear, where
            // it would be lost without being returned.
            lock.writeLock().lock();
            sources = toStringArray();
            list.clear();
        } finally {
            lock.writeLock().unlock();
        }
        return sources;
    }
}
