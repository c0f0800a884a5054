/*
 * Mutable result of ProxyHttpUtils.buildResponse, carrying the reply's header map and MIME type;
 * both stay null until their setters run.
 */
package com.sankuai.titans.protocol.utils.proxy;

import java.util.Map;

public final class ProxyResponse {
    private Map<String, String> headers;
    private String mimeType;

    public ProxyResponse() {
    }

    public Map<String, String> getHeaders() {
        return this.headers;
    }

    public String getMimeType() {
        return this.mimeType;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }
}
