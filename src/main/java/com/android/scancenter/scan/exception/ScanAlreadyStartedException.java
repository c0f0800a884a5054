package com.android.scancenter.scan.exception;

public class ScanAlreadyStartedException extends Exception {
    public ScanAlreadyStartedException() {
        super("this scan setting is already scanning");
    }
}
