/*
 * Loads every ContainerLifecycleListener registered with ServiceLoader once, inside a lazily
 * created process-wide singleton. It then forwards each container lifecycle change to those
 * listeners in load order.
 */
package com.meituan.android.mrn.event;

import com.meituan.android.mrn.event.listeners.ContainerLifecycleListener;
import com.sankuai.meituan.serviceloader.ServiceLoader;

import java.util.ArrayList;
import java.util.List;

public class ContainerLifecycleManager {

    private static volatile ContainerLifecycleManager instance;
    private List<ContainerLifecycleListener> listeners;

    /**
     * Double-checked locking: the volatile field lets callers skip the lock once the instance is
     * published, and the second null check keeps two threads that both saw null from building two
     * managers.
     */
    public static ContainerLifecycleManager getInstance() {
        if (instance == null) {
            synchronized (ContainerLifecycleManager.class) {
                if (instance == null) {
                    instance = new ContainerLifecycleManager();
                }
            }
        }
        return instance;
    }

    private ContainerLifecycleManager() {
        try {
            listeners = new ArrayList<>(ServiceLoader.getServices(ContainerLifecycleListener.class, null));
        } catch (Exception e) {
            com.facebook.common.logging.FLog.h("MRNContainerLifeCycleManager", "ServiceLoader加载失败lifecycleObserverList");
            listeners = new ArrayList<>();
        }
    }

    //生命周期分发
    public void dispatchLifecycle(MRNContainerLifecycle lifecycle, LifecycleEvent event) {
        if (listeners == null || listeners.size() < 1) {
            return;
        }
        for (ContainerLifecycleListener observer : listeners) {
            observer.onLifecycleChanged(lifecycle, event);
        }
    }
}
