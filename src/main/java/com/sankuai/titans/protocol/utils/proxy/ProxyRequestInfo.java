/*
 * Plain holder for what WebRequestParser extracts from a WebView request.
 */
package com.sankuai.titans.protocol.utils.proxy;

import java.util.Map;

public class ProxyRequestInfo {

    public boolean bodyHeaderPresent;

    public String body;

    public String mimeType;

    public Map<String, String> headers;
}
