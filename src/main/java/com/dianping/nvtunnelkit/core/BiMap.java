/*
 * Keeps a two-way mapping in which each key has one value and each value one key. It uses a
 * forward and a reverse concurrent map, and every write updates both. Null keys or values are
 * ignored on write and answered with null on read.
 */
package com.dianping.nvtunnelkit.core;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BiMap<K, V> {
    private final Map<K, V> map = new ConcurrentHashMap<>();
    private final Map<V, K> reverseMap = new ConcurrentHashMap<>();

    public BiMap() {
    }

    public void clear() {
        map.clear();
        reverseMap.clear();
    }

    public V getValue(K key) {
        return key == null ? null : map.get(key);
    }

    public void put(K key, V value) {
        if (key == null || value == null) {
            return;
        }

        // Replacing a key's value drops the stale reverse entry, and a value already held by
        // another key is taken from it: put(a,1) then put(b,1) leaves only b=1 and 1=b.
        V oldValue = map.put(key, value);
        if (oldValue != null && !oldValue.equals(value)) {
            reverseMap.remove(oldValue, key);
        }
        K oldKey = reverseMap.put(value, key);
        if (oldKey != null && !oldKey.equals(key)) {
            map.remove(oldKey, value);
        }
    }

    public V remove(K key) {
        if (key == null) {
            return null;
        }
        V v = map.remove(key);
        if (v != null) {
            reverseMap.remove(v);
        }
        return v;
    }

    public K getKey(V value) {
        if (value == null) {
            return null;
        }
        return reverseMap.get(value);
    }
}
