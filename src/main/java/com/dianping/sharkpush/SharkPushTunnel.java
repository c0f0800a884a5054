/*
 * A push tunnel that sends outgoing payloads and reports its lifecycle and incoming packets to its
 * manager. Timers run on the manager's handler. onReady installs a keep-alive that repeats every
 * 30 seconds and reports connected once; onClosed cancels the keep-alive, reports disconnected and
 * asks the manager to drop the tunnel.
 */
package com.dianping.sharkpush;

import android.os.Message;

import com.dianping.nvnetwork.tunnel.Encrypt.SecureProtocolData;
import com.dianping.nvnetwork.tunnel2.BaseTunnel;

import java.io.IOException;
import java.net.SocketAddress;
import java.util.concurrent.atomic.AtomicReference;

public class SharkPushTunnel extends BaseTunnel {

    /**
     * These codes are what the manager's onTunnelMessage compares against.
     */
    static final int MSG_TUNNEL_CONNECTED = 1;
    static final int MSG_TUNNEL_DISCONNECTED = 2;
    static final int MSG_TUNNEL_MSG_READ = 4;
    /**
     * Matches the 150 the manager checks before forwarding bus messages to handleTunnelMessage.
     */
    private static final int MSG_REQUEST_SEND_DATA_TO_TUNNEL = 150;
    private static final int NORMAL_DATA = 150;
    private static final long KEEPALIVE_INTERVAL = 30 * 1000;
    private SharkPushManager2 manager;
    private AtomicReference<Runnable> keepAliveTask = new AtomicReference<Runnable>();

    public SharkPushTunnel(SharkPushManager2 manager, SocketAddress address) {
        super(address);
        this.manager = manager;
    }

    @Override
    protected void scheduleDelayed(Runnable r, long timeout) {
        manager.postDelayed(r, timeout);
    }

    @Override
    protected void cancelScheduled(Runnable r) {
        manager.cancelDelayed(r);
    }

    /**
     * Sends msg.obj as a byte array in a frame flagged NORMAL_DATA. A failed cast skips the send,
     * and an IOException while sending closes the tunnel.
     */
    public void handleTunnelMessage(Message msg) {
        if (null == msg) {
            return;
        }
        if (msg.what == MSG_REQUEST_SEND_DATA_TO_TUNNEL) {
            boolean ok = false;
            SecureProtocolData data = new SecureProtocolData();
            try {
                byte[] sourceData = (byte[]) msg.obj;

                data.flag = NORMAL_DATA;
                data.isSecure = isSecure();
                data.source = sourceData;

                ok = true;
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (ok != false) {
                try {
                    sendData(data);
                } catch (IOException e) {
                    close();
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Packets from the server go to the manager, which posts them to the push service.
     */
    @Override
    protected void onDataReceived(SecureProtocolData data) {
        Message result = new Message();
        result.what = MSG_TUNNEL_MSG_READ;
        result.obj = data.array;
        manager.onTunnelMessage(this, result);
    }

    @Override
    protected void onClosed() {
        super.onClosed();
        // The keep-alive must be cancelled here because it reschedules itself on each run.
        Runnable task = keepAliveTask.get();
        if (task != null) {
            manager.cancelDelayed(task);
        }
        // Disconnected is reported before onTunnelClosed, since the manager only accepts events
        // from the current tunnel and onTunnelClosed clears that reference.
        Message result = new Message();
        result.what = MSG_TUNNEL_DISCONNECTED;
        manager.onTunnelMessage(this, result);
        manager.onTunnelClosed(this);
    }

    @Override
    public void onReady() {
        super.onReady();
        // Only the first onReady installs a keep-alive and reports connected.
        if (keepAliveTask.get() == null) {
            // reschedules itself every interval, pings when needed and closes the tunnel on failure
            final Runnable keepAlive = new Runnable() {
                @Override
                public void run() {
                    // It reschedules before any check, so an early return still keeps the cycle
                    // going; a ping or check failure closes the tunnel, and onClosed cancels the
                    // next run.
                    manager.postDelayed(this, KEEPALIVE_INTERVAL);
                    try {
                        if (needsPing((int) KEEPALIVE_INTERVAL) == false) {
                            return;
                        }
                    } catch (IOException e) {
                        close();
                        return;
                    }
                    try {
                        sendPing();
                    } catch (Exception e) {
                        close();
                    }
                }
            };
            if (keepAliveTask.compareAndSet(null, keepAlive)) {
                Message result = new Message();
                result.what = MSG_TUNNEL_CONNECTED;
                manager.onTunnelMessage(this, result);
                manager.postDelayed(keepAlive, KEEPALIVE_INTERVAL);
            }
        }
    }

}
