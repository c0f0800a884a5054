package com.meituan.metrics.traffic;

import java.util.List;
import java.util.Map;

/**
 * Callback for one finished request, giving its URL, request and response byte counts, and both
 * header maps.
 */
public interface TrafficListener {
    void onTrafficRecord(String url, long requestBytes, long responseBytes, Map<String, List<String>> requestHeaders, Map<String, List<String>> responseHeaders);
}
