/*
 * Config item that forwards each lookup and lifecycle call to a shared handler, passing the typed
 * item from getItem so one handler can serve many items.
 */
package com.meituan.android.mrn.utils.config;

public abstract class DelegatingConfigItem<V extends ConfigItem> extends ConfigItem {

    private final ConfigHandler<V> source;

    public DelegatingConfigItem(ConfigHandler<V> source) {
        this.source = source;
    }

    @Override
    public boolean isAvailable() {
        return source.isAvailable(getItem());
    }

    @Override
    public Object fetch() {
        return source.fetch(getItem());
    }

    @Override
    public void activate() {
        source.activate(getItem());
    }

    @Override
    public void deactivate() {
        source.deactivate(getItem());
    }

    protected abstract V getItem();
}
