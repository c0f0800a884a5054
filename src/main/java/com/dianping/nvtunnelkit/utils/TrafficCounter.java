/*
 * Keeps process-wide byte totals; adds are synchronized so concurrent += updates are not lost,
 * volatile makes reads see the latest total, and non-positive sizes are ignored.
 */
package com.dianping.nvtunnelkit.utils;

public class TrafficCounter {
    private static volatile long sentBytes = 0;
    private static volatile long receivedBytes = 0;

    public static long getReceivedBytes() {
        return receivedBytes;
    }

    public static synchronized void addReceivedBytes(int size) {
        if (size > 0) {
            receivedBytes += size;
        }
    }

    public static synchronized void addSentBytes(int size) {
        if (size > 0) {
            sentBytes += size;
        }
    }
}
