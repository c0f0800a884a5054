// Stand-in for the network SDK's quality monitor (outside code). Its long-link tunnel, which
// measures the round trips, doesn't run here, so no time is known (-1) and the grade is UNKNOWN.
package com.dianping.nvnetwork.shark.monitor;

public final class NetworkQualityMonitor {
    public enum NetworkQuality {
        UNKNOWN(0);

        private final int value;

        NetworkQuality(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    private static final NetworkQualityMonitor INSTANCE = new NetworkQualityMonitor();

    public static NetworkQualityMonitor getInstance() {
        return INSTANCE;
    }

    public NetworkQuality getNetworkQuality() {
        return NetworkQuality.UNKNOWN;
    }

    public int getTcpRtt() {
        return -1;
    }

    public int getHttpRtt() {
        return -1;
    }

    public int getThroughputRtt() {
        return -1;
    }
}
