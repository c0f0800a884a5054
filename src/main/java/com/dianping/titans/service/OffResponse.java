/*
 * Holds the outcome of an offline resource lookup: its scope, MIME type, encoding, error code and
 * message, headers and data stream, set directly by code in this package and read through the
 * getters.
 */
package com.dianping.titans.service;

import java.io.InputStream;
import java.util.Map;

public class OffResponse {
    String scope;
    String mime;
    String encoding;
    int err;
    String errMsg;
    Map<String, String> headers;
    InputStream data;

    public String getMime() {
        return mime;
    }

    public String getEncoding() {
        return encoding;
    }

    public int errCode() {
        return err;
    }

    public String errMsg() {
        return errMsg;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public InputStream getData() {
        return data;
    }

    public String getScope() {
        return scope;
    }
}
