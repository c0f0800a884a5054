/*
 * Keeps a bounded set of keys in an Android LruCache whose values are all true, so only membership
 * matters. Counted puts add each new key once and stop after maxNum, while uncounted puts always
 * insert and may evict the least recently used key. keys and toString read snapshots taken under
 * the same lock.
 */
package com.meituan.android.privacy.impl.config;

import android.util.LruCache;

import java.util.Set;

class LruCacheSet<T> {
    private final int maxNum;
    private final LruCache<T, Boolean> cache;

    private int currentNum;

    LruCacheSet(final int maxNum) {
        this.maxNum = maxNum;
        this.cache = new LruCache<T, Boolean>(maxNum);
    }

    // Counted insertions stop once maxNum new keys have been recorded; uncounted ones always go in.
    void put(final T key, final boolean checked) {
        if (checked) {
            // Unlocked fast path; the check is repeated under the lock since another thread may
            // count a key in between.
            if (currentNum >= maxNum) {
                return;
            }
            synchronized (this) {
                if (currentNum >= maxNum) {
                    return;
                }

                // A key already present is not counted twice; the lookup also marks it as recently
                // used.
                Boolean result = cache.get(key);
                if (result != null) {
                    return;
                }

                // currentNum only grows, so evictions never reopen room for counted puts.
                currentNum++;
                cache.put(key, true);
            }
        } else {
            synchronized (this) {
                cache.put(key, true);
            }
        }
    }

    public Set<T> keys() {
        synchronized (this) {
            return cache.snapshot().keySet();
        }
    }

    @Override
    public String toString() {
        final Set<T> keys;
        synchronized (this) {
            keys = cache.snapshot().keySet();
        }
        final StringBuilder strBuilder = new StringBuilder();
        for (final T key : keys) {
            strBuilder.append(key);
            strBuilder.append(",");
        }
        if (strBuilder.length() > 0) {
            // Drops the trailing comma, so keys a and b print as a,b.
            strBuilder.setLength(strBuilder.length() - 1);
        }
        return "LruCacheSet{mCurrentNum=" + this.currentNum + ", mMaxNum=" + this.maxNum + ", mCache=" + strBuilder.toString() + '}';
    }
}
