/*
 * Holds one network or cache response: body, status, headers and transport details, built only
 * through NetworkResponseBuilder. toBuilder and the builder's copy constructor let callers derive
 * a modified response from an existing one. Route info, cost time and extra headers can be
 * attached after construction. Header views are derived on demand: getCookies splits the
 * Set-Cookie value, and getHeaderList caches a flattened list in which each cookie becomes its own
 * header.
 */
package com.dianping.nvnetwork;

import android.text.TextUtils;

import dianping.com.nvlinker.stub.IResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NetworkResponse implements IResponse {

    public int sourceType;
    private Object attachment;

    private byte[] body;
    private boolean valid;
    private int statusCode;

    public int channelType;
    /**
     * Initial value 2 maps to "cip" in getProtocolName. The constructor always overwrites it with
     * the builder's value.
     */
    public int protocolType = 2;
    public String address;
    private Object extra;
    private HashMap<String, String> headers;
    private List<HttpHeader> headerList = null;
    private String cookieHeader = null;
    private String redirectUrl = null;
    private boolean fromCache;
    private long cacheTime;
    private String url;

    private FullLinkIntervalModel routeInfo;
    private long costTime;

    private byte[] rawBody;
    public String traceId;
    private Map<String, String> extraHeaders;

    /**
     * Copies references, not contents, so the body arrays and header maps are shared with the
     * builder. routeInfo, costTime and headerList are not set here.
     */
    public NetworkResponse(NetworkResponseBuilder build) {
        this.body = build.body;
        this.statusCode = build.statusCode;
        this.headers = build.headers;
        this.fromCache = build.fromCache;
        this.cacheTime = build.cacheTime;
        this.rawBody = build.rawBody;
        this.valid = build.valid;
        this.attachment = build.attachment;
        this.extra = build.extra;
        this.sourceType = build.sourceType;
        this.channelType = build.channelType;
        this.protocolType = build.protocolType;
        this.address = build.address;
        this.traceId = build.traceId;
        this.url = build.url;
        this.extraHeaders = build.extraHeaders;
    }

    public byte[] getRawBody() {
        return rawBody;
    }

    public String getTraceId() {
        return traceId;
    }

    /**
     * Stores a copy of the map so later changes by the caller do not leak in. A null argument
     * leaves any existing extra headers in place.
     */
    public void setExtraHeaders(Map<String, String> headers) {
        if (headers != null) {
            this.extraHeaders = new HashMap<String, String>(headers);
        }
    }

    public void setRouteInfo(FullLinkIntervalModel info) {
        this.routeInfo = info;
    }

    public void setCostTime(long timeInNano) {
        this.costTime = timeInNano;
    }

    /**
     * 获取实际的产生响应的协议名称
     */
    public String getProtocolName() {
        // Values outside 2 to 5 come back as "?".
        switch (protocolType) {
            case 2:
                return "cip";
            case 3:
                return "http(shark)";
            case 4:
                return "wns";
            case 5:
                return "quic";
            default:
                return "?";
        }
    }

    /**
     * 获取实际的链接通道名称
     */
    public String getChannelName() {
        // Only 0, 1, 3, 4 and 8 have names. A builder that is not copied from a response starts at
        // 1, which is "tunnel".
        switch (channelType) {
            case 0:
                return "http";
            case 1:
                return "tunnel";
            case 3:
                return "utn";
            case 4:
                return "wns";
            case 8:
                return "https";
            default:
                return "?";
        }
    }

    @Override
    public byte[] body() {
        return body;
    }

    @Override
    public int statusCode() {
        return statusCode;
    }

    /**
     * Success is the stored valid flag, not a status-code test. For example, a cache hit built
     * with status 200 but valid false reports false.
     */
    @Override
    public boolean isSuccess() {
        return valid;
    }

    @Override
    public HashMap<String, String> headers() {
        return this.headers;
    }

    public int getSourceType() {
        return sourceType;
    }

    public Object getAttachment() {
        return attachment;
    }

    public Map<String, String> getExtraHeaders() {
        return extraHeaders;
    }

    /**
     * Splits on the two-character sequence ";,", so "a=1;,b=2" becomes ["a=1", "b=2"]. Returns
     * null when there are no headers or the value is missing or empty. The list from Arrays.asList
     * is fixed-size.
     */
    public List<String> getCookies() {
        String cookieString = headers != null ? headers.get("Set-Cookie") : null;
        if (!TextUtils.isEmpty(cookieString)) {
            return Arrays.asList(cookieString.split(";,"));
        }
        return null;
    }

    public FullLinkIntervalModel getRouteInfo() {
        return routeInfo;
    }

    /**
     * Computed once and then reused. Only a non-null result is cached, so a response without
     * headers rebuilds the null result on every call. Example: {Content-Type: x, Set-Cookie:
     * "a=1;,b=2"} gives Content-Type, then separate Set-Cookie entries for a=1 and b=2. The raw
     * Set-Cookie entry is skipped, and the list is presized for the headers plus the cookies.
     */
    public List<HttpHeader> getHeaderList() {
        if (headerList != null) {
            return headerList;
        }
        List<HttpHeader> temp = null;
        if (headers != null && headers.size() > 0) {
            List<String> cookieList = getCookies();
            temp = new ArrayList<>(headers.size() + (cookieList != null ? cookieList.size() : 0));
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                if (!"Set-Cookie".equals(entry.getKey())) {
                    temp.add(new HttpHeader(entry.getKey(), entry.getValue()));
                }
            }
            if (cookieList != null && cookieList.size() > 0) {
                for (int i = 0; i < cookieList.size(); i++) {
                    temp.add(new HttpHeader("Set-Cookie", cookieList.get(i)));
                }
            }
        }
        headerList = temp;
        return headerList;
    }

    public boolean isFromCache() {
        return fromCache;
    }

    public long getCacheTime() {
        return cacheTime;
    }

    /**
     * The new builder carries every field the constructor reads, but routeInfo and costTime are
     * not copied.
     */
    public NetworkResponseBuilder toBuilder() {
        return new NetworkResponseBuilder(this);
    }

    public String getUrl() {
        return url;
    }

    public static final class NetworkResponseBuilder {
        byte[] body;
        int statusCode;
        HashMap<String, String> headers;
        boolean fromCache;
        long cacheTime;
        byte[] rawBody;
        boolean valid;
        Object attachment, extra;

        int sourceType;
        /**
         * The builder's channel defaults to 1, while a response's own field would default to 0.
         * The constructor always takes the builder's value.
         */
        int channelType = 1;  // 通道类型
        int protocolType = 2; // 协议类型
        String address;
        String traceId;
        String url;
        Map<String, String> extraHeaders;

        public NetworkResponseBuilder() {
        }

        /**
         * Shares the response's arrays and maps rather than cloning them. Fields with no setter on
         * this builder, such as channelType, address, traceId, extra and extraHeaders, only get
         * non-default values through this constructor.
         */
        public NetworkResponseBuilder(NetworkResponse response) {
            this.body = response.body;
            this.statusCode = response.statusCode;
            this.headers = response.headers;
            this.fromCache = response.fromCache;
            this.cacheTime = response.cacheTime;
            this.rawBody = response.rawBody;
            this.valid = response.valid;
            this.attachment = response.attachment;
            this.extra = response.extra;
            this.sourceType = response.sourceType;
            this.channelType = response.channelType;
            this.protocolType = response.protocolType;
            this.address = response.address;
            this.traceId = response.traceId;
            this.url = response.url;
            this.extraHeaders = response.extraHeaders;
        }

        public NetworkResponse build() {
            return new NetworkResponse(this);
        }

        public NetworkResponseBuilder sourceType(int sourceType) {
            this.sourceType = sourceType;
            return this;
        }

        public NetworkResponseBuilder attachment(Object attachment) {
            this.attachment = attachment;
            return this;
        }

        public NetworkResponseBuilder headers(HashMap<String, String> headers) {
            this.headers = headers;
            return this;
        }

        public NetworkResponseBuilder fromCache(boolean fromCache) {
            this.fromCache = fromCache;
            return this;
        }

        public NetworkResponseBuilder cacheTime(long cacheTime) {
            this.cacheTime = cacheTime;
            return this;
        }

        public NetworkResponseBuilder url(String url) {
            this.url = url;
            return this;
        }

        public NetworkResponseBuilder rawBody(byte[] rawBody) {
            this.rawBody = rawBody;
            return this;
        }

        public NetworkResponseBuilder body(byte[] body) {
            this.body = body;
            return this;
        }

        public NetworkResponseBuilder statusCode(int statusCode) {
            this.statusCode = statusCode;
            return this;
        }

        public NetworkResponseBuilder valid(boolean valid) {
            this.valid = valid;
            return this;
        }

        public NetworkResponseBuilder protocolType(int type) {
            this.protocolType = type;
            return this;
        }
    }
}
