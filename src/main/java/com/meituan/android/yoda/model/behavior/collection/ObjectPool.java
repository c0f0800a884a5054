/*
 * Fixed-capacity stack of reusable objects with no locking. push rejects null, an object already
 * pooled (by identity) and anything beyond capacity, while pop returns the top item or null when
 * empty. recycle drops the array, and the next call rebuilds an empty one of the same capacity.
 */
package com.meituan.android.yoda.model.behavior.collection;

import com.meituan.android.yoda.interfaces.Recyclable;

/**
 * 对象池
 *
 * <p><b>注意, 非线程安全注意操作安全</b></p>
 *
 */
public class ObjectPool<T> implements Recyclable {
    private Object[] items;
    private int top = -1;
    private int capacity = 4;

    public ObjectPool(int capacity) {
        if (capacity <= 0) {
            // A negative capacity becomes 0, giving a pool whose push always returns false.
            capacity = 0;
        }
        this.capacity = capacity;
        this.items = new Object[capacity];
    }

    private void ensureArray() {
        if (items == null) {
            items = new Object[capacity];
            top = -1;
        }
    }

    private boolean contains(T object) {
        ensureArray();

        for (int i = 0; i <= top; ++i) {
            // Identity comparison, so equal but distinct objects can both be pooled.
            if (items[i] == object) {
                return true;
            }
        }

        return false;
    }

    /**
     * 从栈顶获取一个对象并移除它
     *
     */
    @SuppressWarnings("unchecked")
    public T pop() {
        ensureArray();
        if (top >= 0) {
            Object item = items[top];
            items[top] = null;
            top--;
            return (T) item;
        }
        return null;
    }

    /**
     * 向栈中放入一个对象
     *
     */
    public boolean push(T object) {
        if (object == null || contains(object)) {
            return false;
        }

        ensureArray();
        // top is the index of the last stored item, -1 when empty; with capacity 4 the fourth push
        // fills index 3 and a fifth returns false.
        if (top < items.length - 1) {
            items[++top] = object;
            return true;
        }
        return false;
    }

    /**
     * 清空容器中的对象
     *
     */
    @Override
    public void recycle() {
        items = null;
        top = -1;
    }
}
