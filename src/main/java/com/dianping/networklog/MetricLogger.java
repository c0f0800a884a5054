package com.dianping.networklog;

/**
 * Writes one metric value to the network log: its name, time and value.
 */
public class MetricLogger {
    public static void log(String metricType, int type, long timestamp, long value) {
        NetworkLog.write(metricType + " " + timestamp + " " + value, type);
    }
}
