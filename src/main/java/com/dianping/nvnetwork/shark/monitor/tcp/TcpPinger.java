/*
 * Probes a host by timing a TCP connect to one of its resolved addresses. ping resolves the
 * configured host and picks the address at index, then measureConnectTime opens, times and closes
 * a socket. Every failure, from resolution or from connecting, turns into an unreachable result
 * labelled IOException.
 */
package com.dianping.nvnetwork.shark.monitor.tcp;

import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

/**
 * 通过 TCP 建连耗时探测主机可达性
 */
public class TcpPinger {

    /**
     * Measures wall-clock milliseconds around Socket.connect; a timeout of 0 waits without limit.
     * Any connect failure is rethrown as a bare IOException, and the socket is closed in every
     * case.
     */
    private long measureConnectTime(@NonNull SocketAddress remoteSocketAddress, @IntRange(from = 0) int timeout) throws IOException {
        Socket s = new Socket();
        long start = 0L;
        long end = 0L;
        try {
            start = System.currentTimeMillis();
            s.connect(remoteSocketAddress, timeout);
            end = System.currentTimeMillis();
        } catch (Exception e) {
            throw new IOException();
        } finally {
            s.close();
        }
        return end - start;
    }

    public TcpPingResult ping(@NonNull TcpPingConfig config, int index) {
        TcpPingResult result = new TcpPingResult();

        String host = config.getHost();
        // An empty or null host returns the default result: unreachable, with a null error.
        if (!TextUtils.isEmpty(host)) {
            try {
                InetAddress[] addresses = InetAddress.getAllByName(config.getHost());
                if (addresses != null && addresses.length > 0) {
                    // An out-of-range index falls back to the first address, so with two addresses
                    // index 5 probes addresses[0].
                    if (index < 0 || index >= addresses.length) {
                        index = 0;
                    }
                    SocketAddress remoteSocketAddress = new InetSocketAddress(addresses[index], config.getPort());
                    long time = measureConnectTime(remoteSocketAddress, config.getTimeout());
                    result.setCostTime(time);
                    result.setReachable(true);
                } else {
                    result.setReachable(false);
                    result.setError("IOException");
                }
            } catch (Exception e) {
                result.setReachable(false);
                result.setError("IOException");
            }
        }

        return result;
    }

}
