/*
 * Push tunnel connection that forwards incoming packets flagged 151 to SharkPushTunnel as
 * WRITE_INNER_SHARK messages. It also writes outgoing messages whose what is 150 as
 * SecureProtocolData. On its first start it posts CONNECT_INNER_SHARK and begins a
 * self-rescheduling 30-second heartbeat that pings when checkNeedPing reports it is needed. On
 * close it stops the heartbeat, posts DISCONNECT_INNER_SHARK and reports the break to the tunnel.
 * All scheduling goes through the tunnel.
 */
package com.dianping.sharkpush;

import android.os.Message;

import com.dianping.nvnetwork.tunnel.Encrypt.SecureProtocolData;
import com.dianping.nvnetwork.tunnel2.BaseTunnelConnection;
import com.dianping.nvnetwork.util.Log;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.IOException;
import java.net.SocketAddress;

public class SharkPushTunnelConnection extends BaseTunnelConnection {

    /**
     * Milliseconds; used both as the heartbeat delay and as the interval passed to checkNeedPing.
     */
    private static final int DEFAULT_HEARTBEAT_TIME_INTERVAL = 30000;

    /**
     * Non-null once the first start has been handled; read and written only inside the
     * synchronized start and close methods.
     */
    private Runnable heartbeatRunnable = null;
    private SharkPushTunnel tunnel;

    public SharkPushTunnelConnection(SharkPushTunnel sharkPushTunnel, SocketAddress socketAddress) {
        super(socketAddress);
        this.tunnel = sharkPushTunnel;
    }


    @Override
    protected void handlerDataPacketProtocol(SecureProtocolData dataPacket) throws Exception {
        super.handlerDataPacketProtocol(dataPacket);
        // Only flag 151 carries push data; other flags are logged and dropped.
        if (dataPacket.flag == 151) {
            Message msg = new Message();
            msg.what = SharkPushTunnel.WRITE_INNER_SHARK;
            msg.obj = dataPacket.array;
            tunnel.postNotifyMessage(this, msg);
        } else {
            Log.d("unsupported tunnel type " + dataPacket.flag);
        }
    }

    @Override
    synchronized public void notifyConnectionStartWork() {
        super.notifyConnectionStartWork();
        // Only the first call posts the connect message and starts the heartbeat, because the
        // runnable is never set back to null.
        if (heartbeatRunnable == null) {

            //回调,用户在此监听connect事件
            Message message = new Message();
            message.what = SharkPushTunnel.CONNECT_INNER_SHARK;
            tunnel.postNotifyMessage(this, message);
            heartbeatRunnable = new Runnable() {
                @Override
                public void run() {
                    // Rescheduling first keeps the heartbeat running whatever this ping does,
                    // until connectionClosed unschedules it.
                    tunnel.scheduleRun(heartbeatRunnable, DEFAULT_HEARTBEAT_TIME_INTERVAL);
                    try {
                        if (checkNeedPing(DEFAULT_HEARTBEAT_TIME_INTERVAL)) {
                            try {
                                Log.d("shark push connection start ping~.");
                                ping();
                            } catch (Exception e) {
                                // A failed ping, or a failed check that throws IOException below,
                                // closes the connection.
                                closeConnection();
                            }
                        }
                    } catch (IOException e) {
                        closeConnection();
                    }
                }
            };
            tunnel.scheduleRun(heartbeatRunnable, DEFAULT_HEARTBEAT_TIME_INTERVAL);
        }
    }

    @Override
    synchronized protected void connectionClosed() {
        super.connectionClosed();
        if (heartbeatRunnable != null) {
            // Stops the heartbeat; the field is kept, so a later start of this object posts no
            // second connect message.
            tunnel.unscheduleRun(heartbeatRunnable);
        }
        Message message = new Message();
        message.what = SharkPushTunnel.DISCONNECT_INNER_SHARK;
        tunnel.postNotifyMessage(this, message);
        // The tunnel is told of the break after the disconnect message has been posted.
        tunnel.postBroke(this);
    }

    @Override
    protected void scheduleRun(Runnable runnable, long ms) {
        tunnel.scheduleRun(runnable, ms);
    }

    @Override
    protected void unscheduleRun(Runnable runnable) {
        tunnel.unscheduleRun(runnable);
    }

    public void notifyConnectionMessage(Message message) {
        if (message != null) {
            // Only what == 150 is written; any other message is ignored.
            if (message.what == 150) {
                boolean isAuthenticate = false;
                SecureProtocolData secureMosePacketData = new SecureProtocolData();
                try {
                    byte[] temp = (byte[]) message.obj;
                    secureMosePacketData.flag = 150;
                    // isPassEncrypt decides whether the outgoing packet is sent encrypted.
                    secureMosePacketData.isSecure = isPassEncrypt();
                    secureMosePacketData.source = temp;
                    // Reached only if the cast succeeded; a non-byte[] obj throws
                    // ClassCastException, which is caught, and nothing is written.
                    isAuthenticate = true;
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }

                if (isAuthenticate) {
                    try {
                        write(secureMosePacketData);
                    } catch (IOException e) {
                        // A write failure closes the connection before the stack trace is printed.
                        closeConnection();
                        ThrowableExtension.printStackTrace(e);
                    }
                }
            }
        }

    }
}
