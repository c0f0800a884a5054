/*
 * Plain mutable holder for tunnel connection settings: security, host list, keep-alive, connection
 * limit and strategy.
 */
package com.dianping.nvnetwork;

import com.dianping.nvnetwork.tnold.ConnectionCodecFactory.TunnelStrategy;

import java.util.List;

public class TunnelConfig {

    public boolean secure;
    public List<String> hosts;
    public boolean keepAlive;
    public int maxConnections;
    public TunnelStrategy strategy;

}
