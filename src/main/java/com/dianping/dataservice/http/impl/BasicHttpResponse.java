package com.dianping.dataservice.http.impl;

import com.dianping.dataservice.http.HttpResponse;

import java.util.List;

public class BasicHttpResponse implements HttpResponse {
    private final int statusCode;
    private final Object result;
    private final List<com.dianping.apache.http.NameValuePair> headers;
    private final Object error;

    public BasicHttpResponse(int statusCode, Object result, List<com.dianping.apache.http.NameValuePair> headers, Object error) {
        this.statusCode = statusCode;
        this.result = result;
        this.headers = headers;
        this.error = error;
    }

    @Override
    public int statusCode() {
        return statusCode;
    }

    @Override
    public Object result() {
        return result;
    }

    @Override
    public List<com.dianping.apache.http.NameValuePair> headers() {
        return headers;
    }

    @Override
    public Object error() {
        return error;
    }
}
