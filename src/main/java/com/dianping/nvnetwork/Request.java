package com.dianping.nvnetwork;

import java.io.InputStream;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * A request of the NV network client: url, method, headers, body and timeout. Built with
 * {@link Builder}; {@link #newBuilder()} copies it for a changed request.
 */
public class Request {
    private static final AtomicLong IDS = new AtomicLong();

    private final String requestId;
    private final String url;
    private final String method;
    private final HashMap<String, String> headers;
    private final InputStream input;
    private final int timeout;
    private final Object tag;
    private final String ipUrl;
    private final boolean isSync;

    Request(Builder builder) {
        this.requestId = builder.requestId != null ? builder.requestId : String.valueOf(IDS.incrementAndGet());
        this.url = builder.url;
        this.method = builder.method;
        this.headers = builder.headers;
        this.input = builder.input;
        this.timeout = builder.timeout;
        this.tag = builder.tag;
        this.ipUrl = builder.ipUrl;
        this.isSync = builder.isSync;
    }

    public String requestId() {
        return requestId;
    }

    public String url() {
        return url;
    }

    public String method() {
        return method;
    }

    public HashMap<String, String> headers() {
        return headers;
    }

    public InputStream input() {
        return input;
    }

    public int timeout() {
        return timeout;
    }

    public Object tag() {
        return tag;
    }

    public String ipUrl() {
        return ipUrl;
    }

    public boolean isSync() {
        return isSync;
    }

    public void addHeaders(String name, String value) {
        headers.put(name, value);
    }

    public Builder newBuilder() {
        return new Builder(this);
    }

    public String description() {
        return method + " " + url;
    }

    @Override
    public String toString() {
        return description();
    }

    public static final class Builder {
        String requestId;
        String url;
        String method = "GET";
        HashMap<String, String> headers = new HashMap<String, String>();
        InputStream input;
        int timeout;
        Object tag;
        String ipUrl;
        boolean isSync;

        public Builder() {
        }

        Builder(Request request) {
            requestId = request.requestId;
            url = request.url;
            method = request.method;
            headers = new HashMap<String, String>(request.headers);
            input = request.input;
            timeout = request.timeout;
            tag = request.tag;
            ipUrl = request.ipUrl;
            isSync = request.isSync;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder method(String method) {
            this.method = method;
            return this;
        }

        public Builder headers(HashMap<String, String> headers) {
            this.headers = headers == null ? new HashMap<String, String>() : new HashMap<String, String>(headers);
            return this;
        }

        public Builder addHeaders(String name, String value) {
            headers.put(name, value);
            return this;
        }

        public Builder input(InputStream input) {
            this.input = input;
            return this;
        }

        public Builder timeout(int timeout) {
            this.timeout = timeout;
            return this;
        }

        public Builder tag(Object tag) {
            this.tag = tag;
            return this;
        }

        public Builder ipUrl(String ipUrl) {
            this.ipUrl = ipUrl;
            return this;
        }

        public Builder isSync(boolean isSync) {
            this.isSync = isSync;
            return this;
        }

        public Request build() {
            return new Request(this);
        }

        public Request get() {
            return method("GET").build();
        }

        public Request post(InputStream input) {
            return method("POST").input(input).build();
        }
    }
}
