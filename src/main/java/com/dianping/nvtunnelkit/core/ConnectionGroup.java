/*
 * Declares a set of connections that can be changed one at a time or replaced as a list, sized,
 * connected, marked alive and closed.
 */
package com.dianping.nvtunnelkit.core;

import com.dianping.nvtunnelkit.conn.Connection;

import java.net.SocketAddress;
import java.util.List;

public interface ConnectionGroup<T extends Connection> {
    void addConnection(T conn);

    void removeConnection(T conn);

    void setSize(int size);

    List<SocketAddress> getSocketAddresses();

    void connect();

    void setAlive(boolean alive);

    List<T> getConnections();

    void setConnections(List<T> connections);

    void close();
}
