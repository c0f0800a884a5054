/*
 * Picks the ConfigDelegate used by the whole config layer. A delegate set on MRNConfigManager
 * wins, and otherwise one is loaded once and cached.
 */
package com.meituan.android.mrn.config;

import java.util.List;

public class MRNConfigLoader {

    private static volatile ConfigDelegate defaultDelegate;

    /**
     * Double-checked locking on AppConfig.class. The first delegate found by the service loader is
     * used, and FallbackConfigDelegate is used when the list is null, empty or starts with null.
     */
    private static ConfigDelegate loadDelegate() {
        if (defaultDelegate == null) {
            synchronized (AppConfig.class) {
                if (defaultDelegate == null) {
                    List<ConfigDelegate> services = com.sankuai.meituan.serviceloader.ServiceLoader.getServices(ConfigDelegate.class, null);
                    if (services != null && services.size() > 0) {
                        defaultDelegate = services.get(0);
                    }
                    if (defaultDelegate == null) {
                        defaultDelegate = FallbackConfigDelegate.getInstance();
                    }
                }
                return defaultDelegate;
            }
        }

        return defaultDelegate;
    }

    public static ConfigDelegate getDelegate() {
        // The manager is checked again on every call, so an override set later replaces the cached
        // default. The cached default itself is never reloaded.
        if (MRNConfigManager.getInstance().getDelegate() != null) {
            return MRNConfigManager.getInstance().getDelegate();
        }
        return loadDelegate();
    }
}
