/*
 * Holds the outcome of one TcpPinger.ping call: reachability, an error label and the measured
 * connect time in milliseconds. The defaults read as unreachable with no error and zero cost,
 * which is what ping returns untouched when the host is empty.
 */
package com.dianping.nvnetwork.shark.monitor.tcp;

public class TcpPingResult {

    private boolean reachable = false;
    private String error = null;
    private long costTime = 0L;

    public long getCostTime() {
        return costTime;
    }

    public String getError() {
        return error;
    }

    public boolean isReachable() {
        return reachable;
    }

    public void setCostTime(long costTime) {
        this.costTime = costTime;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setReachable(boolean reachable) {
        this.reachable = reachable;
    }

    @Override
    public String toString() {
        return "TcpPingResult{" +
                "isReachable=" + reachable +
                ", error='" + error + '\'' +
                ", costTime=" + costTime +
                '}';
    }
}
