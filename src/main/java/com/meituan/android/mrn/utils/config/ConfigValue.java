/*
 * Resolves one configuration value by asking an ordered list of config items in turn and falling
 * back to a default. The first item that is available and whose fetched value passes the optional
 * filter wins; with caching on, that winner is remembered and returned on later calls.
 * activateItems links each item back to this holder, so items can answer getType only after it has
 * run.
 */
package com.meituan.android.mrn.utils.config;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.lang.reflect.Type;
import java.util.List;

public class ConfigValue {

    private final String key;

    private final Type type;

    private final Object defaultValue;

    private final List<ConfigItem> items;

    private final ConfigBundle options;

    private boolean resolved = false;

    private Object resolvedValue = null;

    public ConfigValue(@NonNull Type type, @Nullable String key, @NonNull Object defaultValue, @NonNull List<ConfigItem> items, @NonNull ConfigBundle options) {
        this.type = type;
        this.key = key;
        this.defaultValue = defaultValue;
        this.items = items;
        this.options = options;
    }

    public Object getDefaultValue() {
        return defaultValue;
    }

    /**
     * Example: for items [A unavailable, B available but rejected by the filter, C available], C's
     * value is returned; if none qualify, the default is returned and nothing is cached, so the
     * next call scans again.
     */
    public Object resolve() {
        if (options.cache && resolved) {
            return resolvedValue;
        }
        for (ConfigItem configItem : items) {

            if (configItem.isAvailable()) {
                Object fetchedValue = configItem.fetch();
                ValueFilter filter = options.filter;
                if (null == filter || filter.accept(fetchedValue)) {
                    resolved = true;
                    resolvedValue = fetchedValue;
                    return fetchedValue;
                }
            }
        }
        return defaultValue;
    }

    void activateItems() {
        for (ConfigItem configItem : items) {
            configItem.setHolder(this);
            configItem.activate();
        }
    }

    void deactivateItems() {
        for (ConfigItem configItem : items) {
            configItem.deactivate();
        }
    }

    /**
     * Returns the type that this ConfigValue is currently holding.
     *
     * @return currently holding type.
     */
    public Type getType() {
        return type;
    }
}
