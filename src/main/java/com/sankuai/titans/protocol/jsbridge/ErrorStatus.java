package com.sankuai.titans.protocol.jsbridge;

/** A bridge answer's error: its code and message. */
public enum ErrorStatus {
    None(0, "");

    private final int code;
    private final String message;

    ErrorStatus(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
