/*
 * Holds one stack trace together with the time value given at construction.
 */
package com.meituan.metrics.laggy;

public class LagStackSample {
    public StackTraceElement[] stackTrace;
    public long timeMillis;

    public LagStackSample(long timeMillis, StackTraceElement[] stackTrace) {
        this.timeMillis = timeMillis;
        this.stackTrace = stackTrace;
    }
}
