package com.meituan.rn.navigation;

import com.facebook.react.ReactInstanceManager;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * The pages of one RN context: the ReactInstanceManager they share, the bundle and url it was
 * built from, and each page's NavigationHost by screenId. Pages opened with
 * reuse=1&amp;reuseid=N find the registry of context N through {@link Registry}.
 */
public class ContainerRegistry {
    public static final Registry instance = new Registry();

    public static class Registry {
        private final Map<Integer, ContainerRegistry> registries = new HashMap<>();

        public static Registry get() {
            return instance;
        }

        public synchronized ContainerRegistry get(int contextId) {
            ContainerRegistry registry = registries.get(contextId);
            if (registry == null) {
                registry = new ContainerRegistry();
                registries.put(contextId, registry);
            }
            return registry;
        }

        public synchronized void remove(int contextId) {
            registries.remove(contextId);
        }
    }

    private final Map<String, WeakReference<NavigationHost>> containers = new HashMap<>();
    private ReactInstanceManager reactInstanceManager;
    private String bundleName;
    private String url;

    public ReactInstanceManager getReactInstanceManager() {
        return reactInstanceManager;
    }

    public String getBundleName() {
        return bundleName;
    }

    public String getUrl() {
        return url;
    }

    public void attachReactInstance(ReactInstanceManager manager, String bundleName, String url) {
        this.reactInstanceManager = manager;
        this.bundleName = bundleName;
        this.url = url;
    }

    public void register(NavigationHost host, String screenId) {
        containers.put(screenId, new WeakReference<>(host));
    }

    public void unregister(String screenId) {
        containers.remove(screenId);
    }

    public NavigationHost findContainer(String screenId) {
        WeakReference<NavigationHost> ref = containers.get(screenId);
        return ref == null ? null : ref.get();
    }
}
