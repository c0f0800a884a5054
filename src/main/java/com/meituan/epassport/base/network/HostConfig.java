package com.meituan.epassport.base.network;

import android.text.TextUtils;

/**
 * Mutable process-wide host settings. Each setter changes what the matching getter returns
 * afterwards.
 */
public enum HostConfig {

    INSTANCE;

    private String host = "account-gateway.example";
    private String scheme = "https";
    private int port = 4;

    public int getPort() {
        return port;
    }

    public String getHost() {
        return host;
    }

    public String getScheme() {
        return scheme;
    }

    /**
     * An empty host also counts as plain HTTP, whatever the scheme.
     */
    public boolean isHttp() {
        return TextUtils.isEmpty(host) || TextUtils.equals(scheme, "http");
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }
}
