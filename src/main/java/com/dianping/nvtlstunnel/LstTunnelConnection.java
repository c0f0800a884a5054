/*
 * Extends TunnelConnection so that handle() runs the base implementation through
 * invokeBaseHandler(), which subclasses can override to change or wrap what handle() does.
 */
package com.dianping.nvtlstunnel;

import com.dianping.nvtunnelkit.conn.ConnectionConfig;
import com.dianping.nvtunnelkit.kit.TunnelContext;
import com.dianping.nvtunnelkit.kit.TunnelConnection;

import java.net.SocketAddress;

public class LstTunnelConnection
extends TunnelConnection {
    private boolean reconnecting;

    /**
     * Passes all three arguments unchanged to the TunnelConnection constructor.
     */
    public LstTunnelConnection(ConnectionConfig connectionConfig, SocketAddress socketAddress, TunnelContext tunnelContext) {
        super(connectionConfig, socketAddress, tunnelContext);
    }

    @Override
    protected void handle() {
        boolean reconnecting = this.reconnecting;
        this.invokeBaseHandler();
    }

    // Runs the base class implementation of handle().
    protected void invokeBaseHandler() {
        super.handle();
    }
}
