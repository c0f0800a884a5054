package com.android.scancenter.scan.exception;

public class BatchCallbackException extends Exception {
    public BatchCallbackException(String message) {
        super(message);
    }
}
