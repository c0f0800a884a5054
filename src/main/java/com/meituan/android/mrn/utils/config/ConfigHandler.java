/*
 * Performs fetching, activation and availability checks on behalf of a config item.
 */
package com.meituan.android.mrn.utils.config;

public interface ConfigHandler<V extends ConfigItem> {

    Object fetch(V item);

    void activate(V item);

    void deactivate(V item);

    boolean isAvailable(V item);
}
