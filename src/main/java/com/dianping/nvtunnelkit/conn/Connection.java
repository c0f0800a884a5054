/*
 * Declares a connection to a SocketAddress: connect, a timed wait until connected, a connected
 * check, close, a priority setting and access to its ConnectionConfig.
 */
package com.dianping.nvtunnelkit.conn;

import java.io.IOException;
import java.net.SocketAddress;

public interface Connection<W, R> {
    public void connect() throws IOException;

    public boolean awaitConnected(long timeout) throws IOException;

    public boolean isConnected();

    public void close();

    public void setPriority(int priority);

    public SocketAddress getAddress();

    public ConnectionConfig getConfig();
}
