/*
 * Adapts a request URI and flags into the CandyOriginalMaterial view that CandyPreprocessor uses.
 * URI parts are read from getFinalUri on every call, while the HTTP method and original headers
 * are stored fields set by package code.
 */
package com.meituan.android.common.mtguard.wtscore.plugin.sign.core;

import java.net.URI;
import java.util.Map;

public abstract class CandyBaseMaterial implements CandyOriginalMaterial {
    private String httpMethod = null;
    private Map<String, String> headers = null;

    @Override
    public String getScheme() {
        URI uri = getFinalUri();
        return uri == null ? null : uri.getScheme();
    }

    @Override
    public String getHost() {
        URI uri = getFinalUri();
        return uri == null ? null : uri.getHost();
    }

    @Override
    public int getPort() {
        URI uri = getFinalUri();
        // A missing URI gives -1, the same value URI.getPort returns when the URI has no port.
        return uri == null ? -1 : uri.getPort();
    }

    @Override
    public String getPath() {
        URI uri = getFinalUri();
        // The raw path keeps its percent escapes; for example "/a%20b" stays as it is.
        return uri == null ? null : uri.getRawPath();
    }


    @Override
    public String getHttpMethod() {
        // A null or empty method is replaced by POST or GET according to isPost, and the choice is
        // cached, so later calls keep it.
        if (this.httpMethod == null || this.httpMethod.length() <= 0) {
            if (isPost()) {
                this.httpMethod = "POST";
            } else {
                this.httpMethod = "GET";
            }
        }
        return this.httpMethod;
    }

    @Override
    public URI getOriginalUri() {
        return getFinalUri();
    }

    void setHttpMethod(String method) {
        this.httpMethod = method;
    }

    @Override
    public Map<String, String> getOriginalHeaders() {
        return headers;
    }

    void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    protected abstract URI getFinalUri();

    protected abstract boolean isPost();
}
