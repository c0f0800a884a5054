/*
 * Empty class, used only as the return type of MetricsManager.getLegacyMetrics.
 */
package com.meituan.metrics;

public class LegacyMetrics {
}
