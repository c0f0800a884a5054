/*
 * Base for samplers reported as metric events, sharing a two-decimal number format and a fallback
 * name.
 */
package com.meituan.metrics.sampler;

import com.meituan.metrics.model.MetricEvent;

import java.text.DecimalFormat;

public abstract class AbstractSampler extends MetricEvent {

    protected static final DecimalFormat decimalFormat = new DecimalFormat("#.##");

    public String getName() {
        return "default";
    }
}
