package com.dianping.nvnetwork.tunnel2;

import java.net.SocketAddress;

/**
 * Tunnel addresses with their reliability scores.
 */
public class TunnelAddressPool {
    public static class ScoredAddress {
        public final SocketAddress address;
        private final int score;

        public ScoredAddress(SocketAddress address, int score) {
            this.address = address;
            this.score = score;
        }

        public int getScore() {
            return score;
        }
    }
}
