package com.dianping.dataservice.mapi.impl;

import com.dianping.model.SimpleMsg;

/**
 * Builds the message a caller sees when a call fails without one from the server.
 */
public class MApiResponseImpl {
    public static SimpleMsg createErrorMessage(int statusCode, Object cause) {
        String text = cause instanceof Throwable ? String.valueOf(((Throwable) cause).getMessage())
                : cause == null ? "request failed" : String.valueOf(cause);
        return new SimpleMsg("error", text, statusCode);
    }
}
