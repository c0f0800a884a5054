/*
 * Registry for one page that holds native lifecycle interceptors and page lifecycle callbacks
 * through weak references, so registering does not keep them alive. Each list is guarded by
 * locking on itself. Removal walks the list and drops both the matching entries and any
 * already-cleared references.
 */
package com.meituan.msi.view;

import com.meituan.msi.lifecycle.BaseLifecycleApi;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 一组生命周期相关的对象
 */
class LifecycleCallbackList extends BaseLifecycleApi implements NativeLifecycleInterceptor {
    /**
     * Entries are weak, so a registered object can disappear without being removed. Cleared
     * entries are pruned only during a removal pass.
     */
    private final List<WeakReference<NativeLifecycleInterceptor>> nativeInterceptors = new LinkedList<>();
    private final List<WeakReference<BaseLifecycleApi>> pageCallbacks = new LinkedList<>();
    private final List<WeakReference<Object>> observers = new LinkedList<>();

    public LifecycleCallbackList() {
    }

    /**
     * Duplicates are allowed: adding the same interceptor twice stores two entries.
     */
    public void addNativeInterceptor(NativeLifecycleInterceptor interceptor) {
        synchronized (nativeInterceptors) {
            nativeInterceptors.add(new WeakReference<>(interceptor));
        }
    }

    public void addPageCallback(BaseLifecycleApi callback) {
        synchronized (pageCallbacks) {
            pageCallbacks.add(new WeakReference<>(callback));
        }

    }

    public void removeNativeInterceptor(NativeLifecycleInterceptor interceptor) {
        synchronized (nativeInterceptors) {
            Iterator<WeakReference<NativeLifecycleInterceptor>> iterator = nativeInterceptors.iterator();
            while (iterator.hasNext()) {
                WeakReference<NativeLifecycleInterceptor> weakReference = iterator.next();
                // Matches by identity, so an equal but distinct object stays registered. Every
                // matching entry is removed, duplicates included.
                if (weakReference.get() == null || weakReference.get() == interceptor) {
                    iterator.remove();
                }
            }
        }
    }

    public void removePageCallback(BaseLifecycleApi callback) {
        synchronized (pageCallbacks) {
            Iterator<WeakReference<BaseLifecycleApi>> iterator = pageCallbacks.iterator();
            while (iterator.hasNext()) {
                WeakReference<BaseLifecycleApi> weakReference = iterator.next();
                if (weakReference.get() == null || weakReference.get() == callback) {
                    iterator.remove();
                }
            }
        }
    }

}
