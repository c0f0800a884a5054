package com.dianping.nvnetwork;

import com.dianping.nvnetwork.util.NetworkInfoHelper;

/**
 * App facts the tunnel asks for. Network types: 10000 none, 10001 wifi, 10002 2G, 10003 3G,
 * 10004 4G or better.
 */
public class AppInfo2 {
    public static int getNetworkType() {
        if (NVGlobal.context() == null) {
            return 10000;
        }
        return 10000 + new NetworkInfoHelper(NVGlobal.context()).getNetworkType();
    }

    /**
     * Requests may be sent to a mock server only in debug mode.
     */
    public static boolean isMockAllowed() {
        return NVGlobal.debug();
    }

    /**
     * The tunnel address used while mocking; a null ip clears it.
     */
    public static void setMockTarget(String ip, int port) {
        NVGlobal.debugTunnelAddress(ip, port);
    }
}
