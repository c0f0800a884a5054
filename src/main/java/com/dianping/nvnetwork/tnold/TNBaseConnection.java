/*
 * A binary tunnel connection that forwards its lifecycle host's connect, error and close events to
 * its own handlers and computes a score for itself. The score passes receive and send sample
 * averages, latency and the pending request count through atan, then weights them with the four
 * values of the connection config's backoff schedule.
 */
package com.dianping.nvnetwork.tnold;

import com.dianping.nvbinarytunnel.BinaryTunnelConnection;
import com.dianping.nvtunnelkit.conn.ConnectionConfig;
import com.dianping.nvtunnelkit.core.RecentAverage;
import com.dianping.nvtunnelkit.kit.LifecycleHost;
import com.dianping.nvtunnelkit.logger.LoggerFactory;

import java.net.SocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

public class TNBaseConnection extends BinaryTunnelConnection {
    private static final String TAG = LoggerFactory.createTag("TNBaseConnection");
    private double lastScore;
    /**
     * Atomic, so increments and decrements from different threads are not lost.
     */
    private final AtomicInteger pendingCount = new AtomicInteger(0);
    private final RecentAverage sendSamples = new RecentAverage(10);
    private final RecentAverage recvSamples = new RecentAverage(10);

    public TNBaseConnection(ConnectionConfig connectionConfig, SocketAddress socketAddress, LifecycleHost lifecycleHost) {
        super(connectionConfig, socketAddress, lifecycleHost);
        // Each lifecycle event goes to this connection's handle methods, and the host reads its
        // config through this connection.
        lifecycleHost.setCallback(new LifecycleHost.Callback() {
            @Override
            public void onConnected() {
                TNBaseConnection.this.handleConnected();
            }

            @Override
            public void onError(Throwable cause) {
                TNBaseConnection.this.handleError(cause);
            }

            @Override
            public void onClosed(int reason) {
                TNBaseConnection.this.handleClosed(reason);
            }

            @Override
            public ConnectionConfig getConnectionConfig() {
                return TNBaseConnection.this.getConnectionConfig();
            }
        });
    }

    // Weighted score from the four configured coefficients; 1.0 when they are not configured.
    @Override
    public double computeScore() {
        // The coefficients apply in this order: receive average (added), then latency, send
        // average and pending count (all subtracted). atan keeps each term within ±π/2 times its
        // weight. Example: weights [2,1,1,1], zero averages, latency -1, nothing pending; latency
        // falls back to 1.0, atan(1)≈0.785, so the score is about -0.785.
        int[] backoffSchedule = getConnectionConfig().getBackoffSchedule();
        double score = 1.0;
        // Any array that lacks exactly four coefficients returns 1.0 and leaves lastScore
        // unchanged.
        if (backoffSchedule == null || backoffSchedule.length != 4) {
            return 1.0;
        }
        double pendingTerm = backoffSchedule[0] * Math.atan(getRecvSampleAvg());
        double recvTerm = backoffSchedule[1] * Math.atan(getLatency() >= 0 ? getLatency() : score);
        double sendTerm = backoffSchedule[2] * Math.atan(getSendSampleAvg());
        double result = pendingTerm - recvTerm - sendTerm - (backoffSchedule[3] * Math.atan(getPendingCount()));
        lastScore = result;
        return result;
    }

    /**
     * Holds the result of the last computeScore call that had four coefficients, or 0.0 before any
     * such call.
     */
    public double getLastScore() {
        return lastScore;
    }

    public int getPendingCount() {
        return pendingCount.get();
    }

    public void addSendSample(int value) {
        sendSamples.add(value);
    }

    public int getSendSampleAvg() {
        return sendSamples.getAverage();
    }

    public void addRecvSample(int value) {
        recvSamples.add(value);
    }

    public int getRecvSampleAvg() {
        return recvSamples.getAverage();
    }

    public void decrementPending() {
        pendingCount.decrementAndGet();
    }

    public void incrementPending() {
        pendingCount.incrementAndGet();
    }
}
