package com.android.scancenter.scan.exception;

/**
 * The platform reported a scan failure; carries its error code.
 */
public class ScanErrorException extends Exception {
    private final int errorCode;

    public ScanErrorException(int errorCode) {
        super("scan failed, errorCode=" + errorCode);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
