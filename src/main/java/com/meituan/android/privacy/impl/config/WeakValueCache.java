/*
 * Maps keys to weakly held values: collected values have their references enqueued, and
 * expungeStaleEntries drains that queue and removes the matching entries, which get does before
 * every lookup. Each reference carries its key so the entry can be found from the queue.
 */
package com.meituan.android.privacy.impl.config;

import android.support.annotation.GuardedBy;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.HashMap;

public class WeakValueCache<K, V> {
    @GuardedBy("this")
    private final HashMap<K, WeakReference<V>> entries;
    private final ReferenceQueue<V> referenceQueue;

    public WeakValueCache() {
        this.entries = new HashMap<K, WeakReference<V>>();
        this.referenceQueue = new ReferenceQueue<V>();
    }

    public void expungeStaleEntries() {
        KeyedWeakReference ref;
        while ((ref = (KeyedWeakReference) this.referenceQueue.poll()) != null) {
            synchronized (this) {
                // Removes only when the entry still holds this reference, so a later put for the
                // same key keeps its live value.
                if (this.entries.get(ref.key) == ref) {
                    this.entries.remove(ref.key);
                }
            }
        }
    }

    @Nullable
    public V get(final K key) {
        this.expungeStaleEntries();
        synchronized (this) {
            final WeakReference<V> ref = this.entries.get(key);
            // Can still return null for a present key whose value was collected but not yet
            // expunged.
            return (ref != null) ? ref.get() : null;
        }
    }

    public void put(@NonNull final K key, @NonNull final V value) {
        final KeyedWeakReference ref = new KeyedWeakReference(key, value, this.referenceQueue);
        synchronized (this) {
            // Replaces any earlier reference for the key.
            this.entries.put(key, ref);
        }
    }

    private class KeyedWeakReference extends WeakReference<V> {
        private final K key;

        public KeyedWeakReference(final K key, final V referent, final ReferenceQueue<? super V> q) {
            super(referent, q);
            this.key = key;
        }
    }
}
