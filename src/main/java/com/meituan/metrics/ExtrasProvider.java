/*
 * Supplies a map of extra values for a given metrics name.
 */
package com.meituan.metrics;

import java.util.Map;

public interface ExtrasProvider {
    Map<String, Object> getExtras(String metricsName);
}
