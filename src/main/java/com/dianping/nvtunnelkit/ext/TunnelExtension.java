/*
 * Declares what a tunnel extension offers: a reset, a per-connection callback, settable socket
 * addresses and its records.
 */
package com.dianping.nvtunnelkit.ext;

import com.dianping.nvtunnelkit.conn.Connection;

import java.net.SocketAddress;
import java.util.List;

public interface TunnelExtension<T extends Connection> {
    void reset();
    void onConnected(T conn);
    List<SocketAddress> getSocketAddresses();
    void setSocketAddresses(List<SocketAddress> socketAddresses);
    List<ExtensionRecord> getInfos();
}
