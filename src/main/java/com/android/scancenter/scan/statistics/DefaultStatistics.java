package com.android.scancenter.scan.statistics;

import com.android.scancenter.scan.callback.ScanListener;

/**
 * Counts each scan's devices and errors and logs them when the scan stops.
 */
public class DefaultStatistics implements StatisticsManager {
    @Override
    public StatisticsScanCallback wrapListener(String tag, ScanListener listener) {
        return new StatisticsScanCallback(tag, listener);
    }
}
