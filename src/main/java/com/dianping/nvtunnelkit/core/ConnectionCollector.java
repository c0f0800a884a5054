/*
 * Tracks the connections that are currently open: a connection joins the list when it connects and
 * leaves it on disconnect or error. Each change is made while holding the list's own monitor.
 */
package com.dianping.nvtunnelkit.core;

import com.dianping.nvtunnelkit.conn.Connection;
import com.dianping.nvtunnelkit.conn.ConnectionListener;
import com.dianping.nvtunnelkit.logger.LoggerFactory;

import java.util.ArrayList;
import java.util.List;

public abstract class ConnectionCollector<T extends Connection> implements ConnectionListener<T> {

    private static final String TAG = LoggerFactory.tag("NvConnectionCollector");

    private final List<T> connections = new ArrayList<>();

    public ConnectionCollector() {
    }

    @Override
    public void onConnected(T connection) {
        synchronized (connections) {
            if (!connections.contains(connection)) {
                connections.add(connection);
                // Wakes any thread waiting on the list's monitor for a new connection; a repeated
                // connect adds nothing and wakes no one.
                connections.notifyAll();
            }
        }

    }

    @Override
    public void onDisconnected(T connection) {
        synchronized (connections) {
            connections.remove(connection);
        }
    }

    @Override
    public void onError(T connection, Throwable throwable) {
        synchronized (connections) {
            connections.remove(connection);
        }
    }

    /**
     * Returns the shared list itself, not a copy, so readers see later changes and need the same
     * monitor to iterate consistently.
     */
    public List<T> getConnections() {
        return connections;
    }
}
