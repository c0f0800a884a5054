/*
 * Mutable settings for one TCP connect probe, with chainable setters. The port defaults to 80 and
 * the connect timeout to 1000 ms; the host starts null, which makes TcpPinger skip the probe.
 */
package com.dianping.nvnetwork.shark.monitor.tcp;

public class TcpPingConfig {
    private String host;
    private int timeout = 1000;
    private int port = 80;

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public int getTimeout() {
        return timeout;
    }

    public TcpPingConfig setHost(String host) {
        this.host = host;
        return this;
    }

    public TcpPingConfig setPort(int port) {
        this.port = port;
        return this;
    }

    public TcpPingConfig setTimeout(int timeout) {
        this.timeout = timeout;
        return this;
    }
}
