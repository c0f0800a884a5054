/*
 * Map that keeps values unique by mirroring each forward key-to-value entry in a reverse
 * value-to-key map, so getKeyByValue is a single hash lookup. put, remove and clear update both
 * maps together, while reads go to the forward map.
 */
package com.dianping.picassocontroller.vc;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class BiMap<K, V> implements Map<K, V> {

    private HashMap<K, V> forward = new HashMap<>();
    private HashMap<V, K> reverse = new HashMap<>();

    public K getKeyByValue(V value){
        return reverse.get(value);
    }

    @Override
    public void clear() {
        forward.clear();
        reverse.clear();
    }

    @Override
    public boolean containsKey(Object key) {
        return forward.containsKey(key);
    }

    @Override
    public boolean containsValue(Object value) {
        return forward.containsValue(value);
    }

    @Override
    public Set<Entry<K, V>> entrySet() {
        return forward.entrySet();
    }

    @Override
    public V get(Object key) {
        return forward.get(key);
    }

    @Override
    public boolean isEmpty() {
        return forward.isEmpty();
    }

    @Override
    public Set<K> keySet() {
        return forward.keySet();
    }

    @Override
    public V put(K key, V value) {
        // Detaches the value from any other key first. For example, with {a=1, b=2}, put(a, 2)
        // drops b, replaces 1 with 2 under a, removes 1 from reverse and returns 1, leaving {a=2}.
        K oldKey = reverse.remove(value);
        if (oldKey != null && !oldKey.equals(key)) {
            forward.remove(oldKey);
        }
        V oldValue = forward.put(key, value);
        // 移除该key旧值的反向映射
        if (oldValue != null) {
            reverse.remove(oldValue);
        }
        reverse.put(value, key);
        return oldValue;
    }

    @Override
    public void putAll(Map<? extends K, ? extends V> map) {
        if (map == null) {
            return;
        }
        // Each entry goes through put, so a later entry that shares a value with an earlier one
        // displaces the earlier key.
        for (K key : map.keySet()) {
            put(key, map.get(key));
        }
    }

    @Override
    public V remove(Object key) {
        V value = forward.remove(key);
        reverse.remove(value);
        return value;
    }

    @Override
    public int size() {
        return forward.size();
    }

    @Override
    public Collection<V> values() {
        return forward.values();
    }
}
