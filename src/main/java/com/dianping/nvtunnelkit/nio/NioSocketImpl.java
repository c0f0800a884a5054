/*
 * Adapts a non-blocking SocketChannel to the TunnelSocket interface and passes selector events
 * from NioSelectorManager on to the registered callback. connect opens the channel and registers
 * it for OP_CONNECT with this object as handler, and later events arrive through onReady, onError
 * and onIdle. setCallback should run before connect, because it supplies the config used to look
 * up the selector manager, and the event methods dereference the callback without a null check. In
 * non-blocking mode, read interest is registered again after each write and each completed read;
 * in BLOCKING mode, onReady registers it instead.
 */
package com.dianping.nvtunnelkit.nio;

import android.os.Build;

import com.dianping.nvtunnelkit.conn.ConnectionConfig;
import com.dianping.nvtunnelkit.kit.TunnelSocket;
import com.dianping.nvtunnelkit.logger.TunnelLogger;
import com.dianping.nvtunnelkit.utils.TrafficCounter;

import java.io.IOException;
import java.net.SocketAddress;
import java.net.StandardSocketOptions;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.SocketChannel;

/**
 * NIO implementation of TunnelSocket
 */

public class NioSocketImpl implements TunnelSocket, NioEventHandler {
    private volatile SocketChannel channel;
    private volatile TunnelSocket.Callback callback;
    private ConnectionConfig config;

    @Override
    public void close() throws IOException {
        if (channel != null) {
            channel.close();
            channel.socket().close();
        }
    }
    @Override
    public int read(ByteBuffer byteBuffer, int timeout) throws IOException {
        int readBytes;
        // With no channel, the read reports end of stream as -1.
        if (channel == null) {
            readBytes = -1;
        } else {
            readBytes = channel.read(byteBuffer);
        }
        TrafficCounter.addReceivedBytes(readBytes);
        return readBytes;
    }


    @Override
    public void setCallback(TunnelSocket.Callback callback) {
        this.callback = callback;
        if (this.callback != null) {
            this.config = this.callback.getConfig();
        }
    }
    @Override
    public boolean isConnected() {
        return channel != null && channel.isConnected();
    }

    @Override
    public void connect(long timeout, SocketAddress remoteAddress) throws IOException {
        channel = NioSelectorManager.getInstance(config).openChannel(remoteAddress);
        NioSelectorManager.getInstance(config).register(channel, SelectionKey.OP_CONNECT, this);
        // support TCP_NODELAY
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && config != null && config.isTcpNoDelay()) {
            channel.setOption(StandardSocketOptions.TCP_NODELAY, true);
        }
    }
    @Override
    public void onReadComplete(int byteCount) {
        registerSelection(false);
    }


    @Override
    public boolean isBlocking() {
        return callback.getConfig().getConnectionMode() == ConnectionConfig.ConnectionMode.BLOCKING;
    }

    @Override
    public void write(ByteBuffer byteBuffer) throws IOException {
        if ( byteBuffer!= null ) {
            // A non-blocking write may accept only part of the buffer, so the loop repeats until
            // nothing remains.
            do {
                channel.write(byteBuffer);
            } while (byteBuffer.hasRemaining());
        }

        registerSelection(false);
        if ( byteBuffer!= null ) {
            // Counts from index 0 up to the limit; a freshly flipped 10-byte buffer adds 10.
            TrafficCounter.addSentBytes(byteBuffer.limit());
        }
    }


    private void registerSelection(boolean forceRegister) {
        // forceRegister skips the mode check so onReady can register read interest in BLOCKING
        // mode. Registration failures are logged, not thrown.
        if (forceRegister || callback.getConfig().getConnectionMode() != ConnectionConfig.ConnectionMode.BLOCKING) {
            try {
                NioSelectorManager.getInstance(config).register(channel, SelectionKey.OP_READ, this);
            } catch (Throwable e) {
                TunnelLogger.error("NIOSocketImpl", e);
            }
        }
    }

    @Override
    public void onReady() {
        if (callback.getConfig().getConnectionMode() == ConnectionConfig.ConnectionMode.BLOCKING) {
            registerSelection(true);
        }
        callback.onReady();
    }

    @Override
    public void onError(Throwable e) {
        callback.onError(e);
    }

    @Override
    public void onIdle() {
        callback.onIdle(0);
    }

}
