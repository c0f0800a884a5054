/*
 * Declares a single accessor that supplies a connection group.
 */
package com.dianping.nvtunnelkit.core;

import com.dianping.nvtunnelkit.conn.Connection;

public interface ConnectionGroupProvider<C extends Connection> {
    ConnectionGroup<C> getConnectionGroup();
}
