package com.android.scancenter.scan.fliter;

/**
 * An accepted result, and whether the scan should stop after it.
 */
public class FilterResult<T> {
    private final T result;
    private final boolean stopScan;

    public FilterResult(T result, boolean stopScan) {
        this.result = result;
        this.stopScan = stopScan;
    }

    public T getResult() {
        return result;
    }

    public boolean shouldStopScan() {
        return stopScan;
    }
}
