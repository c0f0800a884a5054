package com.dianping.monitor;

/**
 * Record the log count information.
 */
public class MetricCounters {
    /**
     * Plain public counters with no synchronization; callers update them directly.
     */
    public int  totalCount; //The total count of the log
    public int  failCount; //The total fail count
    public int  sampleCount;//The sample count
    public int  successCount; //The success count
}
