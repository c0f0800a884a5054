package com.android.scancenter.scan.exception;

/**
 * Five scans started within 30 s; carries the time since the oldest of them in ms.
 */
public class ScanTooFrequentException extends Exception {
    private final long elapsed;

    public ScanTooFrequentException(long elapsed) {
        super("scan started too frequently, " + elapsed + " ms since the fifth last start");
        this.elapsed = elapsed;
    }

    public long getElapsed() {
        return elapsed;
    }
}
