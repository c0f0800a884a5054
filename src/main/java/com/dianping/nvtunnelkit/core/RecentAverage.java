/*
 * Keeps a running sum of the most recent values, newest first, so an average of that window costs
 * one division.
 */
package com.dianping.nvtunnelkit.core;

import java.util.LinkedList;

public class RecentAverage {

    private int sum = 0;
    private int count = 0;
    private int capacity;
    private LinkedList<Sample> samples;

    public RecentAverage(int recentCount) {
        if (recentCount == 0) {
            throw new IllegalArgumentException("recent count must be > 0");
        }
        this.capacity = recentCount;
        this.samples = new LinkedList<>();
    }

    public synchronized void add(int value) {
        count++;
        sum += value;
        // Past capacity the oldest sample leaves the tail. With capacity 2, adding 1, 2, 3 leaves
        // 3 and 2, a sum of 5 and, after integer division, an average of 2.
        if (count > capacity) {
            count--;
            Sample s = samples.removeLast();
            sum -= s.value;
        }
        samples.addFirst(new Sample(value, System.currentTimeMillis()));
    }

    public int average() {
        return count == 0 ? 0 : sum / count;
    }

    public static class Sample {

        public int value;
        public long timestamp;

        Sample(int value, long timestamp) {
            this.value = value;
            this.timestamp = timestamp;
        }

    }

}
