/*
 * Hands out reusable objects. acquire marks the first idle pooled item busy, or else creates and
 * initializes a new one. release marks a pooled item idle again and destroys an item that was
 * never pooled. The list holds at most maxSize items, and all list access happens under a private
 * lock, but destroy runs outside it.
 */
package com.dianping.nvtunnelkit.core;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class ObjectPool<D extends ObjectPool.Poolable> {

    private final int maxSize;
    private final List<D> items;
    private final Object lock;

    public interface Poolable {
        void init();

        void destroy();

        void setInUse(boolean inUse);

        boolean isInUse();
    }

    public ObjectPool(int maxSize) {
        this.maxSize = maxSize;
        this.items = new ArrayList<>();
        this.lock = new Object();
    }

    protected abstract D create();

    public D acquire() {
        synchronized (lock) {
            D item = null;
            for (D vpnPackPacket : items) {
                if (!vpnPackPacket.isInUse()) {
                    item = vpnPackPacket;
                    item.setInUse(true);
                    break;
                }
            }
            // With maxSize 2 and no releases, the third acquire creates an item that is never
            // added, so releasing it later calls destroy.
            if (item == null) {
                item = create();
                item.init();
                // items beyond the pool size are handed out unpooled
                if (items.size() < maxSize) {
                    item.setInUse(true);
                    items.add(item);
                }

            }
            return item;
        }
    }

    /**
     * Returns the first pooled item whether or not it is in use, creating and adding one only when
     * the pool is empty; the in-use flag is left untouched.
     */
    public D acquireFirst() {
        synchronized (lock) {
            D item = null;
            if (items.size() == 0) {
                item = create();
                item.init();
                items.add(item);
            } else {
                item = items.get(0);
            }
            return item;
        }
    }

    public void release(D item) {
        if (item == null) {
            return;
        }
        boolean isValid = false;
        synchronized (lock) {
            if (items.contains(item)) {
                isValid = true;
                item.setInUse(false);
            }
        }

        if (!isValid) {
            item.destroy();
        }
    }
}
