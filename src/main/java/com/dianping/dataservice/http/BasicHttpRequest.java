package com.dianping.dataservice.http;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class BasicHttpRequest implements HttpRequest {
    private final String url;
    private final String method;
    private final InputStream input;
    private final List<com.dianping.apache.http.NameValuePair> headers = new ArrayList<com.dianping.apache.http.NameValuePair>();
    private final long timeout;

    public BasicHttpRequest(String url, String method, InputStream input,
                            List<com.dianping.apache.http.NameValuePair> headers, long timeout) {
        this.url = url;
        this.method = method;
        this.input = input;
        this.timeout = timeout;
        addHeaders(headers);
    }

    /**
     * Adds the given headers after those already held; a null list adds none.
     */
    public void addHeaders(List<com.dianping.apache.http.NameValuePair> list) {
        if (list != null) {
            headers.addAll(list);
        }
    }

    @Override
    public String url() {
        return url;
    }

    @Override
    public String method() {
        return method;
    }

    @Override
    public InputStream input() {
        return input;
    }

    @Override
    public List<com.dianping.apache.http.NameValuePair> headers() {
        return headers;
    }

    @Override
    public long timeout() {
        return timeout;
    }

    @Override
    public String toString() {
        return method + ": " + url;
    }
}
