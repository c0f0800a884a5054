package com.android.scancenter.scan.exception;

public class ScanRestrictedException extends Exception {
    public ScanRestrictedException(String message) {
        super(message);
    }
}
