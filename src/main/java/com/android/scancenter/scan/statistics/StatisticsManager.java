package com.android.scancenter.scan.statistics;

import com.android.scancenter.scan.callback.ScanListener;

/**
 * Wraps a scan's listener so that its events are counted under the scan's tag.
 */
public interface StatisticsManager {
    StatisticsScanCallback wrapListener(String tag, ScanListener listener);
}
