/*
 * Units downloaded on this device, keyed by pid, which ConfigManager stores as JSON under
 * "local_config".
 */
package com.meituan.android.offline.config;

import android.support.annotation.Keep;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@Keep
public class LocalConfig {
    public int version;
    public Map<String, LocalUnitConfig> channelConfigMap;

    public LocalConfig() {
        channelConfigMap = new ConcurrentHashMap<String, LocalUnitConfig>();
    }
}
