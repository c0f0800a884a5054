/*
 * The server's unit list keyed by pid, with the version that ConfigManager increments when asking
 * for a newer config.
 */
package com.meituan.android.offline.config;

import android.support.annotation.Keep;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@Keep
public class LocalTargetConfig {
    public int version;
    public Map<String, LocalTargetUnitConfig> channelConfigMap;

    public LocalTargetConfig() {
        channelConfigMap = new ConcurrentHashMap<String, LocalTargetUnitConfig>();
    }
}
