package com.dianping.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

/**
 * Size-capped pool. Every pooled buffer sits in both lists, and currentSize is the sum of their
 * lengths.
 */
public class ByteArrayPool {
    /**
     * The buffer pool, arranged by last use
     */
    private List<byte[]> lruQueue = new LinkedList<byte[]>();
    /**
     * List of buffers sorted by size
     */
    private List<byte[]> sortedBuffers = new ArrayList<byte[]>(64);
    /**
     * Total buffer size in bytes
     */
    private int currentSize = 0;
    /**
     * The maximum aggregate size of the pool
     */
    private final int maxSize;
    /**
     * Compares buffers by size
     */
    protected static final Comparator<byte[]> SIZE_COMPARATOR = new Comparator<byte[]>() {
        public int compare(byte[] lhs, byte[] rhs) {
            // Cannot overflow, since array lengths are never negative.
            return lhs.length - rhs.length;
        }
    };

    public ByteArrayPool(int maxSize) {
        this.maxSize = maxSize;
    }

    private synchronized void trim() {
        // Evicts the least recently recycled buffers first until the total fits within maxSize.
        while (currentSize > maxSize) {
            byte[] buf = lruQueue.remove(0);
            sortedBuffers.remove(buf);
            currentSize -= buf.length;
        }
    }

    /**
     * Returns a buffer of at least the requested size from the pool, or create a new one.
     * The buffer may be larger than the requested size
     *
     * @param len The minimum number of bytes required
     * @return A buffer of length >= the requested size (as a byte[])
     */
    public synchronized byte[] obtain(int len) {
        // sortedBuffers is ascending, so the first match is the smallest buffer that fits; e.g.
        // with 512 and 2048 pooled, len 1000 returns the 2048 one.
        for (int i = 0; i < sortedBuffers.size(); i++) {
            byte[] buf = sortedBuffers.get(i);
            if (buf.length >= len) {
                currentSize -= buf.length;
                sortedBuffers.remove(i);
                lruQueue.remove(buf);
                return buf;
            }
        }
        // A new array is not counted in the pool until it is recycled.
        return new byte[len];
    }

    /**
     * Return a no longer needed buffer to the pool.
     *
     * @param buf The buffer to be recycled.
     */
    public synchronized void recycle(byte[] buf) {
        // A buffer bigger than the whole pool is dropped instead of evicting everything.
        if (buf == null || buf.length > maxSize) {
            return;
        }
        lruQueue.add(buf);
        // The insertion point keeps sortedBuffers ascending.
        int pos = Collections.binarySearch(sortedBuffers, buf, SIZE_COMPARATOR);
        if (pos < 0) {
            pos = -pos - 1;
        }
        sortedBuffers.add(pos, buf);
        currentSize += buf.length;
        trim();
    }
}
