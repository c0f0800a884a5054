/*
 * Abstract network parameters: subclasses must give app id, type, cache size and timestamp, while
 * every other getter has a default of "", false, null or -1.
 */
package com.sankuai.meituan.kernel.net;

public abstract class NetParams {

    public abstract String getAppId();

    public abstract int getType();

    public String getUserAgent() {
        return "";
    }

    public abstract long getCacheSize();

    public boolean isTrusted() {
        return false;
    }

    public String getHost() {
        return "";
    }

    public Object getExtra() {
        return null;
    }

    public String getRegion() {
        return "";
    }

    public String getCity() {
        return "";
    }

    public String getPath() {
        return "";
    }

    public String getSubPath() {
        return "";
    }

    public abstract long getTimestamp();

    public String getCookie() {
        return "";
    }

    /**
     * The default of -1 matches the retry count that NetRequestContext.EMPTY returns.
     */
    public int getRetryCount() {
        return -1;
    }
}
