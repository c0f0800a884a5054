/*
 * Pairs a name with a reported flag that starts false and has only a getter.
 */
package com.meituan.metrics;

/**
 * 数据信息对象
 */
public class MetricRecord {
    private String name;

    private boolean reported = false;

    public MetricRecord(String name) {
        this.name = name;
    }

    public boolean getReported() {
        return reported;
    }
}
