/*
 * Keeps one lazily created manager holding a metrics data source, a listener registry, a speed
 * meter and a context. Metric values are read through the data source, and a missing or failing
 * source yields null rather than an exception.
 */
package com.meituan.metrics;

import android.content.Context;

import com.meituan.metrics.speedmeter.SpeedMeter;

import java.util.Map;

/**
 * 监控管理类
 */
public class MetricsManager {
    public static boolean enabled;
    private static volatile MetricsManager instance;
    private final ListenerRegistry registry = new ListenerRegistry();
    private SpeedMeter speedMeter = SpeedMeter.getInstance();
    private Context context;
    private MetricsDataSource provider;

    protected MetricsManager() {

    }

    @Deprecated
    public static LegacyMetrics getLegacyMetrics() {
        // Always returns null.
        return null;
    }

    public static MetricsManager getInstance() {
        if (instance == null) {
            synchronized (MetricsManager.class) {
                if (instance == null) {
                    instance = new MetricsManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns null when no data source is set or when it throws, so callers must handle null.
     */
    public Map<String, Long> getMetrics() {
        if (provider == null) {
            return null;
        }
        try {
            return provider.getMetrics();
        } catch (Throwable ignored) {
            return null;
        }
    }

    @Deprecated
    public Context getContext() {
        return context;
    }
}
