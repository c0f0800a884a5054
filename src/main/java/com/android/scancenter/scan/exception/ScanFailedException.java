package com.android.scancenter.scan.exception;

public class ScanFailedException extends Exception {
    public ScanFailedException(String message) {
        super(message);
    }
}
