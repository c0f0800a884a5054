/*
 * Callbacks for a connection's connect, disconnect and error events, typed to a Connection
 * subtype.
 */
package com.dianping.nvtunnelkit.conn;

public interface ConnectionListener<C extends Connection> {
    public void onConnected(C connection);

    public void onDisconnected(C connection);

    public void onError(C connection, Throwable error);
}
