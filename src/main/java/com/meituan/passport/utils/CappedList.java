/*
 * A LinkedList that evicts its last element when an indexed insert finds it full, guarding add,
 * contains, remove and toString with one shared lock; toString renders the elements as a JSON
 * array.
 */
package com.meituan.passport.utils;

import java.util.Iterator;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CappedList<E> extends LinkedList<E> {

    /**
     * Must be at least 1, since at zero an insert into an empty list calls remove(-1).
     */
    private int capacity;
    final Object lock;

    public CappedList(int capacity) {
        this.capacity = capacity;
        lock = new Object();
    }

    @Override
    public void add(int index, E element) {
        synchronized (lock) {
            // 超出容量时丢弃末尾元素
            if (this.size() >= capacity) {
                // The int argument picks remove(int index). With capacity 3 and [a, b, c], add(0,
                // d) gives [d, a, b].
                this.remove(this.size() - 1);
            }
            super.add(index, element);
        }
    }

    @Override
    public boolean contains(Object o) {
        synchronized (lock) {
            return super.contains(o);
        }
    }

    @Override
    public boolean remove(Object object) {
        synchronized (lock) {
            return super.remove(object);
        }
    }

    @Override
    public String toString() {
        synchronized (lock) {
            Iterator<E> iterator = iterator();
            // An empty list yields "" rather than "[]".
            if (!iterator.hasNext())
                return "";
            JSONArray jsonArray = new JSONArray();
            for (;;) {
                E e = iterator.next();
                if (e != null) {
                    try {
                        // Each element's toString must parse as a JSON object, or the element is
                        // left out.
                        jsonArray.put(new JSONObject(e.toString()));
                    } catch (JSONException ex) {
                        DebugStatusUtils.rethrowIfDebug(ex);
                    }
                }
                if (!iterator.hasNext())
                    return jsonArray.toString();
            }
        }
    }
}
