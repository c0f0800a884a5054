/*
 * Activity frame-rate listener that also follows page changes, reports scene data per key and
 * receives events.
 */
package com.meituan.metrics.sampler.fps;

import com.meituan.metrics.sampler.ActivityListener;

import java.util.Map;

public interface FpsListener extends ActivityListener {

    void onPageChanged(String name);

    void report(String key, Map<String, Object> scene);

    void onEvent(Object obj);
}
