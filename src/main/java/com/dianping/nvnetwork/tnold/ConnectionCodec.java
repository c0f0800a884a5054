/*
 * Abstract base for message codecs typed on RequestParams and BinaryPacket for a connection type,
 * holding the codec factory for subclasses.
 */
package com.dianping.nvnetwork.tnold;

import com.dianping.nvbinarytunnel.BinaryPacket;
import com.dianping.nvnetwork.RequestParams;
import com.dianping.nvtunnelkit.codec.MessageCodec;

public abstract class ConnectionCodec<C extends TNBaseConnection> implements MessageCodec<C, RequestParams, BinaryPacket> {
    protected final ConnectionCodecFactory<C> factory;

    public ConnectionCodec(ConnectionCodecFactory<C> factory) {
        this.factory = factory;
    }
}
