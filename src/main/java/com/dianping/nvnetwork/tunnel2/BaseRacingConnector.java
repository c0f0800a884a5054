package com.dianping.nvnetwork.tunnel2;

import com.dianping.nvnetwork.tunnel.TunnelManager;

import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Connects to every configured address at once and keeps the first tunnel that comes up
 * (targetCount); later ones are closed. The listener hears the winner, then completion, or a
 * failure when none connects.
 */
public abstract class BaseRacingConnector<T extends BaseTunnel> implements BaseTunnel.ConnectListener<T> {
    public interface RacingListener<T> {
        void onSuccess(T tunnel, int connId);

        void onComplete(int result);

        void onFailed(Object msg);
    }

    protected final TunnelManager.TunnelConfig config;
    protected final int targetCount = 1;
    protected RacingListener<T> listener;
    protected long startTime;
    private final AtomicInteger connectingCount = new AtomicInteger();
    private int successCount;
    private boolean started;
    private boolean finished;
    private final List<T> tunnels = new ArrayList<T>();

    public BaseRacingConnector(TunnelManager.TunnelConfig config) {
        this.config = config;
    }

    protected abstract T createTunnel(SocketAddress addr);

    protected abstract int getTimeout();

    public synchronized void start(RacingListener<T> callback) {
        if (started || finished) {
            return;
        }
        listener = callback;
        startTime = System.currentTimeMillis();
        setStarted(true);
        if (config.addresses.isEmpty()) {
            finish();
            return;
        }
        for (SocketAddress address : config.addresses) {
            T tunnel = createTunnel(address);
            connectingCount.incrementAndGet();
            addTunnel(tunnel);
            tunnel.connect(getTimeout(), this);
        }
    }

    protected synchronized void addTunnel(T tunnel) {
        tunnels.add(tunnel);
    }

    protected synchronized void setStarted(boolean started) {
        this.started = started;
    }

    public synchronized boolean isFinished() {
        return finished;
    }

    public AtomicInteger getConnectingCount() {
        return connectingCount;
    }

    public synchronized int getSuccessCount() {
        return successCount;
    }

    /**
     * Tunnels connected or still connecting.
     */
    public synchronized int getActiveCount() {
        return successCount + connectingCount.get();
    }

    @Override
    public synchronized void onConnected(T tunnel, int connId) {
        connectingCount.decrementAndGet();
        if (finished || successCount >= targetCount) {
            tunnel.close();
        } else {
            successCount++;
            listener.onSuccess(tunnel, connId);
        }
        if (connectingCount.get() == 0 || successCount >= targetCount) {
            finish();
        }
    }

    @Override
    public synchronized void onConnectFailed(T tunnel, int reason, Object cause) {
        if (connectingCount.decrementAndGet() == 0) {
            finish();
        }
    }

    private void finish() {
        if (finished) {
            return;
        }
        finished = true;
        if (successCount > 0) {
            listener.onComplete(successCount);
        } else {
            listener.onFailed("no tunnel address connected");
        }
    }
}
