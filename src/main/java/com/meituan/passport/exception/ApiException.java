package com.meituan.passport.exception;

/** An error that the passport server answered: its message, code and type. */
public class ApiException extends Exception {
    public final int code;
    public final String type;

    public ApiException(String message, int code, String type) {
        super(message);
        this.code = code;
        this.type = type;
    }
}
