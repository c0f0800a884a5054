/*
 * Sums the bytes of traffic records into one running TrafficCounter for the trace name given to
 * the constructor. Each record adds its received and sent bytes, and its total is credited to one
 * network bucket and one app-state bucket. The network and app state are read when the record
 * arrives.
 */
package com.meituan.metrics.traffic.trace;

import com.meituan.android.common.kitefly.RateLimiter;
import com.meituan.android.common.metricx.helpers.AppStateMonitor;
import com.meituan.metrics.MetricsManager;
import com.meituan.metrics.traffic.BaseTrafficTrace;
import com.meituan.metrics.traffic.TrafficRecord;
import com.meituan.metrics.util.TrafficCounter;
import com.sankuai.common.utils.NetworkUtils;

public class AggregateTrafficTrace extends BaseTrafficTrace {
    private TrafficCounter counter = new TrafficCounter();
    private final RateLimiter reporter;

    /**
     * Package-private, so only classes in this package, such as subclasses that pass a fixed name,
     * can create it.
     */
    AggregateTrafficTrace(final String s) {
        super(s);
        this.reporter = new RateLimiter(s, 1, 300000L);
    }

    @Override
    public void addRecord(final TrafficRecord trafficRecord, final int n) {
        // A disabled trace drops records rather than queueing them, so traffic seen while disabled
        // is never counted.
        if (!this.isEnabled()) {
            return;
        }
        this.counter.rxBytes += trafficRecord.rxBytes;
        this.counter.txBytes += trafficRecord.txBytes;

        // Example: rx 300 and tx 100 on Wi-Fi in the foreground add 400 to total, wifiBytes and
        // foregroundBytes. Within this method wifi+mobile and foreground+background both grow by
        // the same amount as total.
        final long recordBytes = trafficRecord.rxBytes + trafficRecord.txBytes;
        this.counter.total += recordBytes;
        // Any non-Wi-Fi state, whatever it is, falls into mobileBytes.
        if (NetworkUtils.isWifi(MetricsManager.getInstance().getContext())) {
            this.counter.wifiBytes += recordBytes;
        } else {
            this.counter.mobileBytes += recordBytes;
        }
        if (AppStateMonitor.getInstance().isForeground()) {
            this.counter.foregroundBytes += recordBytes;
        } else {
            this.counter.backgroundBytes += recordBytes;
        }
    }
}
