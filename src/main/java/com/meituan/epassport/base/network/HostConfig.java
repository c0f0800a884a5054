package com.meituan.epassport.base.network;

import android.text.TextUtils;

/**
 * Mutable process-wide host settings. Each setter changes what the matching getter returns
 * afterwards. Until a host or scheme is set by hand (setLaneEnv), they are those of the
 * environment in port, read from EnvHosts on each call; setEnv returns to that.
 */
public enum HostConfig {

    INSTANCE;

    private String host;
    private String scheme;
    private int port = 4;

    public int getPort() {
        return port;
    }

    public String getHost() {
        return host != null ? host : EnvHosts.host(port);
    }

    public String getScheme() {
        return scheme != null ? scheme : EnvHosts.scheme(port);
    }

    /**
     * An empty host also counts as plain HTTP, whatever the scheme.
     */
    public boolean isHttp() {
        return TextUtils.isEmpty(getHost()) || TextUtils.equals(getScheme(), "http");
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

    /** Drops a host and scheme set by hand: both follow the environment in port again. */
    public void useEnvGateway() {
        this.host = null;
        this.scheme = null;
    }
}
