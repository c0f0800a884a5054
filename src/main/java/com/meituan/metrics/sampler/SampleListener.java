/*
 * Callback that receives each sampled numeric value.
 */
package com.meituan.metrics.sampler;

public interface SampleListener {
    void onSample(double value);
}
