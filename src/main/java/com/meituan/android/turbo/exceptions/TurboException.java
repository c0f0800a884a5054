package com.meituan.android.turbo.exceptions;

/**
 * A value that Turbo cannot convert to or from JSON.
 */
public class TurboException extends Exception {
    public TurboException(String message) {
        super(message);
    }

    public TurboException(Throwable cause) {
        super(cause);
    }
}
