/*
 * Estimates download throughput from the app's received-byte counter while enough distinct hosts
 * are tracked. recordHost adds a host and may open a measurement that snapshots the clock and the
 * received bytes. onRequestEnd computes the bits received per elapsed clock unit, reports a
 * positive value to NetworkMonitor, restarts the snapshot and drops the host. Hosts idle longer
 * than 3000 clock units expire, and expiry, too few hosts, a too-low rate or reset all clear the
 * snapshot.
 */
package com.dianping.nvnetwork.shark.monitor;

import android.net.TrafficStats;
import android.os.Process;
import android.support.annotation.NonNull;

import com.dianping.nvnetwork.shark.SharkClock;
import com.dianping.nvnetwork.util.NetworkLogger;
import com.dianping.nvtunnelkit.utils.TrafficCounter;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 网络带宽计算
 */
@SuppressWarnings("WeakerAccess")
final class ThroughputCalculate {
    /**
     * Ordered by insertion or last touch. Equality is by host name only, so lookups use fresh
     * HostEntry objects as keys.
     */
    private List<HostEntry> hosts = new LinkedList<>();
    private int sampleThreshold = initialThreshold();

    /**
     * Zero means no measurement is open; a positive value is the clock reading when the host count
     * first reached sampleThreshold.
     */
    private long measureStartTime;
    private long measureStartBytes;
    /**
     * Clock reading of the last reset(); recordHost discards requests that started before it.
     */
    private long resetTime;
    private long lastCleanupTime;

    /**
     * While a measurement runs, raises the threshold to the current host count, capped at 5: with
     * threshold 2 and 4 hosts it becomes 4.
     */
    private void adjustThreshold() {
        sampleThreshold = Math.max(sampleThreshold, hosts.size());
        sampleThreshold = Math.min(sampleThreshold, 5);
    }

    private void trimHosts() {
        if (hosts.size() > 128) {
            // 避免内存被占满了
            hosts.clear();
            resetMeasurement();
        }
    }

    private double calculateThroughput() {
        if (measureStartTime <= 0) {
            return 0;
        }

        // Returns 0 when fewer hosts remain than required, so no value is reported.
        if (hosts.size() < sampleThreshold) {
            return 0;
        }

        long duration = currentTime() - measureStartTime;
        if (duration <= 0) {
            return 0;
        }

        long bytes = getRxBytes() - measureStartBytes;
        NetworkLogger.log("ThroughputCalculate", "bytesReceived = " + bytes);
        // A byte count below the configured minimum yields 0 but leaves the snapshot open, so
        // later requests can add to it.
        if (bytes < minBytes()) {
            return 0;
        }

        // Bits over elapsed clock time: 12000 bytes in 40 units gives 96000 / 40 = 2400, returned
        // as ceil(2400). A rate under 1.5 instead discards all hosts and the snapshot.
        double Kbps = bytes * 8L * 1.0 / duration;
        if (Kbps < 1.5D) {
            hosts.clear();
            resetMeasurement();
            return 0;
        }

        return Math.ceil(Kbps);
    }

    private static long currentTime() {
        return SharkClock.now();
    }

    private void resetMeasurement() {
        measureStartTime = 0;
        measureStartBytes = 0;
        updateThreshold();
    }

    private int minBytes() {
        return MonitorConfig.getInstance().getMinThroughputBytes();
    }

    private int initialThreshold() {
        int threshold = MonitorConfig.getInstance().getThroughputHostCount();
        // 允许的服务域名至少得是 1，至多只能是 5 以内
        threshold = Math.max(threshold, 1);
        threshold = Math.min(threshold, 5);
        return threshold;
    }

    /**
     * Restores the configured threshold only when the host count is already below it; otherwise a
     * raised threshold is kept.
     */
    private void updateThreshold() {
        int threshold = initialThreshold();
        if (hosts.size() < threshold) {
            sampleThreshold = threshold;
        }
    }

    /**
     * An open measurement is kept and only its threshold is adjusted; otherwise a new one opens
     * once the host count reaches sampleThreshold.
     */
    private void startMeasurement() {
        if (measureStartTime > 0) {
            adjustThreshold();
            return;
        }

        if (hosts.size() < sampleThreshold) {
            return;
        }

        measureStartTime = currentTime();
        measureStartBytes = getRxBytes();
    }

    /**
     * TrafficStats.getUidRxBytes returns a non-positive value when per-UID stats are unsupported,
     * so TrafficCounter is used in that case or when the call throws.
     */
    private long getRxBytes() {
        long bytes;
        try {
            bytes = TrafficStats.getUidRxBytes(Process.myUid());
            if (bytes <= 0) {
                bytes = TrafficCounter.getReceivedBytes();
            }
        } catch (Throwable e) {
            bytes = TrafficCounter.getReceivedBytes();
        }
        return bytes;
    }

    /**
     * entry is a fresh key, so the stored entry with the same host is judged by its own lastSeen.
     * A full sweep runs at most once per 1500 clock units, and any removal resets the measurement.
     */
    private void removeExpired(@NonNull HostEntry entry) {
        long currentTime = currentTime();

        int hostsFineHost = 0;

        int index = hosts.indexOf(entry);
        if (index >= 0) {
            if (currentTime - hosts.get(index).lastSeen > 3000) {
                hosts.remove(entry);
                hostsFineHost++;
            }
        }

        long duration = currentTime - lastCleanupTime;
        if (duration > 1500) {
            if (!hosts.isEmpty()) {
                lastCleanupTime = currentTime();

                List<HostEntry> expired = new ArrayList<>(2);
                for (HostEntry h : hosts) {
                    if (h != null && currentTime - h.lastSeen > 3000) {
                        expired.add(h);
                        hostsFineHost++;
                    }
                }
                hosts.removeAll(expired);
            }
        }

        if (hostsFineHost > 0) {
            resetMeasurement();
        }
    }

    void touchHost(@NonNull String hosts) {
        HostEntry entry = new HostEntry(hosts);
        removeExpired(entry);

        // Only hosts already tracked are refreshed: the entry moves to the end with a new
        // lastSeen, and unknown hosts are ignored.
        if (this.hosts.remove(entry)) {
            this.hosts.add(entry);
            entry.lastSeen = currentTime();
        }
    }

    void onRequestEnd(@NonNull final String host) {
        HostEntry entry = new HostEntry(host);
        removeExpired(entry);

        // After a positive rate the snapshot restarts from now, so the next value covers only
        // bytes received afterwards.
        double Kbps = calculateThroughput();
        if (Kbps > 0) {
            NetworkMonitor.getInstance().updateDownstreamKbps(Kbps);
            NetworkLogger.log("ThroughputCalculate", "downstreamKbps = " + Kbps + " Kbps");

            resetMeasurement();

            startMeasurement();
        }

        // A tracked host is dropped, and the sample is reset if the count falls below the
        // threshold; an untracked host only gives a chance to open a measurement.
        if (hosts.remove(entry)) {
            if (hosts.size() < sampleThreshold) {
                resetMeasurement();
            }
        } else {
            startMeasurement();
        }
    }

    void recordHost(@NonNull String host, long requestStartTime) {
        if (requestStartTime < resetTime) {
            // 请求发出时间早于最近一次重置，本次带宽数据无效
            resetMeasurement();
            return;
        }

        HostEntry entry = new HostEntry(host);
        removeExpired(entry);

        // A duplicate host is not re-added and keeps its earlier lastSeen.
        if (!hosts.contains(entry)) {
            hosts.add(entry);
            entry.lastSeen = currentTime();

            trimHosts();
        }

        startMeasurement();
    }

    /**
     * Also stamps resetTime, so requests begun before this call cannot reopen a measurement
     * through recordHost.
     */
    public void reset() {
        hosts.clear();
        resetMeasurement();
        resetTime = currentTime();
    }

    /**
     * Identity is the host string alone; lastSeen starts at construction time and is ignored by
     * equals and hashCode.
     */
    static class HostEntry {
        public String host;
        public long lastSeen;

        public HostEntry(@NonNull String host) {
            this.host = host;
            this.lastSeen = ThroughputCalculate.currentTime();
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }

            if (obj instanceof HostEntry) {
                return host.equals(((HostEntry) obj).host);
            }

            return false;
        }

        @Override
        public int hashCode() {
            return host.hashCode();
        }
    }
}
