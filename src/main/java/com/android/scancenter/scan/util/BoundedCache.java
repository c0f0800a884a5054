package com.android.scancenter.scan.util;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * The last maxSize distinct items, oldest dropped first; adding an item already held moves it to
 * the newest place.
 */
public class BoundedCache<T> {
    private final int maxSize;
    private final LinkedHashSet<T> items = new LinkedHashSet<>();

    public BoundedCache(int maxSize) {
        this.maxSize = maxSize;
    }

    public synchronized boolean contains(T item) {
        return items.contains(item);
    }

    public synchronized void add(T item) {
        items.remove(item);
        items.add(item);
        while (items.size() > maxSize) {
            items.remove(items.iterator().next());
        }
    }

    public synchronized List<T> getAll() {
        return new ArrayList<>(items);
    }
}
