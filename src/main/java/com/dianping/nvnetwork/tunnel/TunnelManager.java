package com.dianping.nvnetwork.tunnel;

import android.content.Context;

import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * Where the long-lived tunnels connect. The addresses would come from the gateway's address
 * service; none is reachable here, so they are set by the app's setup (a test or the launcher
 * points them at a local push server) and the list is empty until then.
 */
public class TunnelManager {
    public static class TunnelConfig {
        public int ipProtectionLevel;
        public List<SocketAddress> addresses = new ArrayList<SocketAddress>();
    }

    private static TunnelManager instance;
    private volatile List<SocketAddress> addresses = new ArrayList<SocketAddress>();

    public static synchronized TunnelManager getInstance(Context context) {
        if (instance == null) {
            instance = new TunnelManager();
        }
        return instance;
    }

    public void setTunnelAddresses(List<SocketAddress> list) {
        addresses = new ArrayList<SocketAddress>(list);
    }

    public TunnelConfig getTunnelConfig() {
        TunnelConfig config = new TunnelConfig();
        config.addresses.addAll(addresses);
        return config;
    }
}
