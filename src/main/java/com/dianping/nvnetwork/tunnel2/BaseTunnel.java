package com.dianping.nvnetwork.tunnel2;

import com.dianping.nvnetwork.tunnel.Encrypt.SecureProtocolData;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One long-lived TCP tunnel. Packets travel as a 4-byte length (of what follows), a 1-byte flag
 * and the payload; flag 0 is a ping, answered with a ping. A reader thread hands each received
 * data packet to {@link #onDataReceived}; a broken connection closes the tunnel.
 */
public abstract class BaseTunnel {
    public interface ConnectListener<T extends BaseTunnel> {
        void onConnected(T tunnel, int connId);

        void onConnectFailed(T tunnel, int reason, Object cause);
    }

    private static final int FLAG_PING = 0;
    private static final AtomicInteger IDS = new AtomicInteger();

    private final SocketAddress address;
    private final int connId = IDS.incrementAndGet();
    private volatile Socket socket;
    private DataOutputStream out;
    private volatile boolean closed;
    private volatile long lastActive;

    protected BaseTunnel(SocketAddress address) {
        this.address = address;
    }

    public SocketAddress getAddress() {
        return address;
    }

    public String getInfo() {
        return "tunnel#" + connId + " " + address + (closed ? " closed" : "");
    }

    /**
     * The address's reliability: full while the tunnel is open.
     */
    public int getCurrentScore() {
        return closed || socket == null ? 0 : 100;
    }

    public boolean isSecure() {
        return false;
    }

    protected abstract void scheduleDelayed(Runnable r, long timeout);

    protected abstract void cancelScheduled(Runnable r);

    @SuppressWarnings("unchecked")
    public <T extends BaseTunnel> void connect(final int timeout, final ConnectListener<T> listener) {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Socket s = new Socket();
                    s.connect(address, timeout);
                    synchronized (BaseTunnel.this) {
                        socket = s;
                        out = new DataOutputStream(s.getOutputStream());
                    }
                    lastActive = System.currentTimeMillis();
                    startReader(new DataInputStream(s.getInputStream()));
                } catch (IOException e) {
                    closed = true;
                    listener.onConnectFailed((T) BaseTunnel.this, -1, e);
                    return;
                }
                listener.onConnected((T) BaseTunnel.this, connId);
            }
        }, "nv_tunnel_connect");
        t.setDaemon(true);
        t.start();
    }

    private void startReader(final DataInputStream in) {
        Thread reader = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (!closed) {
                        int length = in.readInt();
                        int flag = in.readUnsignedByte();
                        byte[] payload = new byte[length - 1];
                        in.readFully(payload);
                        lastActive = System.currentTimeMillis();
                        if (flag == FLAG_PING) {
                            continue;
                        }
                        SecureProtocolData data = new SecureProtocolData();
                        data.flag = flag;
                        data.array = payload;
                        onDataReceived(data);
                    }
                } catch (IOException e) {
                    close();
                }
            }
        }, "nv_tunnel_reader");
        reader.setDaemon(true);
        reader.start();
    }

    /**
     * A data packet from the server; the tunnel's owner decides what it means.
     */
    protected void onDataReceived(SecureProtocolData data) {
    }

    private synchronized void write(int flag, byte[] payload) throws IOException {
        if (closed || out == null) {
            throw new IOException("tunnel closed");
        }
        out.writeInt(payload.length + 1);
        out.writeByte(flag);
        out.write(payload);
        out.flush();
        lastActive = System.currentTimeMillis();
    }

    public void sendData(SecureProtocolData data) throws IOException {
        write(data.flag, data.source == null ? new byte[0] : data.source);
    }

    /**
     * Whether nothing has passed for the given milliseconds; a closed tunnel cannot be pinged.
     */
    public boolean needsPing(int idleMillis) throws IOException {
        if (closed) {
            throw new IOException("tunnel closed");
        }
        return System.currentTimeMillis() - lastActive >= idleMillis;
    }

    public void sendPing() throws IOException {
        write(FLAG_PING, new byte[0]);
    }

    public void close() {
        synchronized (this) {
            if (closed) {
                return;
            }
            closed = true;
        }
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException ignored) {
        }
        onClosed();
    }

    protected void onClosed() {
    }

    public void onReady() {
    }
}
