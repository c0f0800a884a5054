/*
 * Pool of byte arrays reused by size and capped by total bytes. Each pooled array sits in two
 * lists: one in release order, which trim uses to evict the oldest first, and one sorted by
 * length, which acquire scans for the smallest array that fits. totalSize tracks the pooled bytes,
 * and every public method is synchronized on the pool.
 */
package com.dianping.monitor.impl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class BufferPool {

    /**
     * Release order; the head is the oldest array and the first to be evicted.
     */
    private List<byte[]> pooledBuffers;
    /**
     * Kept ascending by length, so the first match in acquire's scan is the best fit.
     */
    private List<byte[]> sortedBuffers;

    private final int maxSize;

    protected static final Comparator<byte[]> sizeComparator;

    private int totalSize;

    public BufferPool(int maxSize) {
        pooledBuffers = new LinkedList<byte[]>();
        sortedBuffers = new ArrayList<byte[]>(64);
        totalSize = 0;

        this.maxSize = maxSize;
    }

    static {
        sizeComparator = new Comparator<byte[]>() {

            @Override
            public int compare(byte[] a, byte[] b) {
                return a.length - b.length;
            }
        };
    }

    /**
     * Example: with maxSize 4096 and 1024 then 2048 pooled, releasing another 2048 raises the
     * total to 5120; the oldest 1024 is evicted, and at 4096 the loop stops.
     */
    private synchronized void trim() {

        while (totalSize > maxSize) {
            byte[] buffer = pooledBuffers.remove(0);
            sortedBuffers.remove(buffer);
            totalSize -= buffer.length;
        }
    }

    /**
     * Removes the array from both lists; it may be longer than asked and is not cleared. Example:
     * with [1024, 2048] pooled, acquire(1500) returns the 2048 array.
     */
    public synchronized byte[] acquire(int capacity) {

        for (int i = 0; i < sortedBuffers.size(); ++i) {

            byte[] current = sortedBuffers.get(i);
            if (current.length >= capacity) {

                totalSize -= current.length;
                sortedBuffers.remove(i);
                pooledBuffers.remove(current);
                return current;
            }
        }

        return new byte[capacity];
    }

    public synchronized void release(byte[] buffer) {
        if (buffer == null) {
            return;
        }

        int bufferSize = buffer.length;
        if (bufferSize > maxSize) {
            return;
        }

        pooledBuffers.add(buffer);

        int insertIndex = Collections.binarySearch(sortedBuffers, buffer, sizeComparator);
        // A miss encodes the insertion point as -(point)-1; an equal length returns an existing
        // index, and the new array goes beside it.
        if (insertIndex < 0) {
            insertIndex = -insertIndex - 1;
        }

        sortedBuffers.add(insertIndex, buffer);
        totalSize += bufferSize;

        trim();
    }
}
