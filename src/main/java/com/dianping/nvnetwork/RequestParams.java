/*
 * Plain mutable holder for one request's settings (URL, method, timeout, headers, body, transport
 * and cache options), read by NetworkTask and other code.
 */
package com.dianping.nvnetwork;

import java.util.Map;

public class RequestParams {
    public String url;
    public byte method;
    public long timeoutMillis;
    public boolean retry;
    public byte priority;
    public Map<String, String> headers;
    public byte[] body;
    public boolean compressed;
    public boolean tunnel;
    public boolean stream;
    public long timestamp;
    public boolean useCache;
    public String cacheKey;
    public String tag;
}
