/*
 * Response values are assembled through the nested Builder. The Response constructor copies every
 * builder field, and newBuilder() goes the other way, so a caller can derive a changed response
 * from an existing one. Byte arrays, the header map, error and tag are passed by reference between
 * a response and any builder made from it, not copied. Besides the private fields read through
 * accessors, source, tunnel, ip and scoreInfo are public and can be written directly. from() and
 * tunnel() turn the two numeric codes into short labels.
 */
package com.dianping.nvnetwork;

import java.util.HashMap;

/**
 * 网络请求响应
 */
public class Response {

    //@note 数据来源
    public static final int SOURCE_HTTP = 0;
    public static final int SOURCE_TUNNEL = 1;
    public static final int SOURCE_HTTPS = 8;
    public static final int SOURCE_UTN = 3;
    public static final int SOURCE_WNS = 4;

    /**
     * Tunnel codes are numbered separately from the SOURCE_ values, so one integer can mean
     * different things: 3 is SOURCE_UTN as a source but TUNNEL_HTTP as a tunnel.
     */
    public static final int TUNNEL_CIP = 2;
    public static final int TUNNEL_HTTP = 3;
    public static final int TUNNEL_WNS = 4;

    public int source; //0:http  1:tunnel  3:utn 4:wns 8:https
    public int tunnel = TUNNEL_CIP;

    public String ip;
    public String scoreInfo;

    private byte[] result;
    private int businessCode;
    private int statusCode;
    private HashMap<String, String> headers;
    private boolean isCache;
    private long lastCacheTime;
    private byte[] rawData;//原始数据
    private boolean success;
    private Object error;
    private Object tag;
    private String originalUrl;

    /**
     * Takes each value from the builder as it is. The builder stays usable afterwards, and a later
     * build() on it gives a second Response that holds the same array and map references.
     */
    public Response(Builder builder) {
        result = builder.result;
        statusCode = builder.statusCode;
        headers = builder.headers;
        isCache = builder.isCache;
        lastCacheTime = builder.lastCacheTime;
        rawData = builder.rawData;
        success = builder.success;
        error = builder.error;
        tag = builder.tag;
        businessCode = builder.businessCode;
        tunnel = builder.tunnel;
        source = builder.source;
        ip = builder.ip;
        scoreInfo = builder.scoreInfo;
        originalUrl = builder.originalUrl;
    }

    public int statusCode() {
        return statusCode;
    }

    public int businessCode() {
        return businessCode;
    }

    public HashMap<String, String> headers() {
        return headers;
    }

    public boolean isCache() {
        return isCache;
    }

    public long lastCacheTime() {
        return lastCacheTime;
    }

    public byte[] rawData() {
        return rawData;
    }

    public boolean isSuccess() {
        return success;
    }

    public byte[] result() {
        return result;
    }

    public Object tag() {
        return tag;
    }

    public String originalUrl() {
        return originalUrl;
    }

    public Object error() {
        return error;
    }

    /**
     * Returns a builder preloaded with every field, including source, tunnel, ip and scoreInfo,
     * which Builder has no setters for. Changing only statusCode and calling build() therefore
     * keeps those values.
     */
    public Builder newBuilder() {
        return new Builder(this);
    }

    /**
     * Maps the numeric source code to a label. For example, source 8 gives "https", while 2, which
     * no SOURCE_ constant uses, falls through to "?".
     */
    public String from() {
        switch (source) {
            case SOURCE_HTTP:
                return "http";
            case SOURCE_HTTPS:
                return "https";
            case SOURCE_TUNNEL:
                return "tunnel";
            case SOURCE_UTN:
                return "utn";
            case SOURCE_WNS:
                return "wns";
        }
        return "?";
    }

    /**
     * Follows the same pattern for the tunnel code: 3 yields "http(shark)", and any value outside
     * 2 to 4, including an unset builder's 0, yields "?".
     */
    public String tunnel() {
        switch (tunnel) {
            case TUNNEL_CIP:
                return "cip";
            case TUNNEL_HTTP:
                return "http(shark)";
            case TUNNEL_WNS:
                return "wns";
        }
        return "?";
    }

    public String scoreInfo() {
        return scoreInfo;
    }

    /**
     * Mutable accumulator whose fluent setters each return this for chaining; its fields are
     * package-visible so Response can read them directly. No field is required: anything left
     * unset keeps Java's default of null, 0 or false.
     */
    public static final class Builder {
        byte[] result;
        int businessCode;
        int statusCode;
        HashMap<String, String> headers;
        boolean isCache;
        long lastCacheTime;
        byte[] rawData;
        boolean success;
        Object error;
        Object tag;
        String originalUrl;
        int source;
        int tunnel;
        String ip;
        String scoreInfo;

        /**
         * Starts from Java defaults, so a response built with no setters reports success false,
         * status code 0, and null result and headers.
         */
        public Builder() {
        }

        /**
         * Copy constructor used by newBuilder(). It copies references, so changing the headers map
         * of a response built from this builder also changes the map of the response it was copied
         * from.
         */
        public Builder(Response response) {
            result = response.result;
            statusCode = response.statusCode;
            headers = response.headers;
            isCache = response.isCache;
            lastCacheTime = response.lastCacheTime;
            rawData = response.rawData;
            success = response.success;
            error = response.error;
            tag = response.tag;
            businessCode = response.businessCode;
            source = response.source;
            tunnel = response.tunnel;
            ip = response.ip;
            scoreInfo = response.scoreInfo;
            originalUrl = response.originalUrl;
        }

        public Builder result(byte[] result) {
            this.result = result;
            return this;
        }

        public Builder businessCode(int businessCode) {
            this.businessCode = businessCode;
            return this;
        }

        public Builder statusCode(int statusCode) {
            this.statusCode = statusCode;
            return this;
        }

        public Builder headers(HashMap<String, String> headers) {
            this.headers = headers;
            return this;
        }

        public Builder isCache(boolean isCache) {
            this.isCache = isCache;
            return this;
        }

        public Builder success(boolean success) {
            this.success = success;
            return this;
        }

        public Builder lastCacheTime(long lastCacheTime) {
            this.lastCacheTime = lastCacheTime;
            return this;
        }

        public Builder rawData(byte[] rawData) {
            this.rawData = rawData;
            return this;
        }

        public Builder error(Object error) {
            this.error = error;
            return this;
        }

        public Builder tag(Object tag) {
            this.tag = tag;
            return this;
        }

        public Builder originalUrl(String originalUrl) {
            this.originalUrl = originalUrl;
            return this;
        }

        /**
         * Each call creates a new Response from the builder's current state, so calling it twice
         * gives two objects that share array and map references.
         */
        public Response build() {
            return new Response(this);
        }
    }
}
