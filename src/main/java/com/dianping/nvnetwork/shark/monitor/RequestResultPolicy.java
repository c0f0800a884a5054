/*
 * Classifies network health from a sliding window of the last eight request result codes and
 * notifies a listener. Each call to checkNetworkStatus pushes one code into ErrorWindow, which
 * updates running counters on insert and on eviction, so neither check needs to scan the list. The
 * offline test runs first, so when both conditions hold only OFFLINE is reported. reset empties
 * the window and its counters together.
 */
package com.dianping.nvnetwork.shark.monitor;

import android.support.annotation.NonNull;

import com.dianping.nvnetwork.util.NetworkLogger;

import java.util.LinkedList;

/**
 * 根据最近 8 次请求的结果码判断网络状态
 * <p>
 * 坏网状态：最近 8 次中连接/IO 类错误码（-172、-153、-151、-104、-103）出现次数 >= 3
 * <p>
 * 离线状态（任意一条成立）
 * 1. 最近 8 次全部为负数错误码
 * 2. 错误码 -102 连续出现次数 >= 3
 */
@SuppressWarnings("WeakerAccess")
class RequestResultPolicy {

    private NetworkStatusListener callback;
    /**
     * Capacity 8 sets both the window length and the all-negative offline threshold; until 8 codes
     * have been pushed, the all-negative rule cannot fire.
     */
    private ErrorWindow window = new ErrorWindow(8);

    RequestResultPolicy(@NonNull NetworkStatusListener callback) {
        this.callback = callback;
    }

    public void reset() {
        window.clear();
    }

    /**
     * Returns true whenever OFFLINE or BAD was reported for this push. The listener is called
     * again on every push while a condition holds, so a fourth bad code after three still triggers
     * BAD.
     */
    public boolean checkNetworkStatus(int exceptionCode) {
        window.push(exceptionCode);
        if (window.isOffline()) {
            NetworkLogger.log("RequestResultPolicy", "network is offline");
            callback.onStatusChanged(NetworkStatus.OFFLINE, new NetworkStatusInfo(4));
            return true;
        } else if (window.isBadNetwork()) {
            NetworkLogger.log("RequestResultPolicy", "network is Bad");
            callback.onStatusChanged(NetworkStatus.BAD, new NetworkStatusInfo(4));
            return true;
        }
        return false;
    }

    /**
     * The counters mirror the list contents: badCodeCount and negativeCodeCount count matching
     * codes currently held, while consecutiveCount counts the trailing run of -102 codes.
     */
    static class ErrorWindow extends java.util.LinkedList<Integer> {
        private final int capacity;

        private volatile int badCodeCount;
        private volatile int negativeCodeCount;
        private volatile int consecutiveCount;

        public ErrorWindow(int capacity) {
            this.capacity = capacity;
        }

        private boolean isNegativeCode(int code) {
            return code < 0;
        }

        private boolean isBadCode(int code) {
            return code == -172
                    || code == -153
                    || code == -151
                    || code == -104
                    || code == -103;
        }

        private boolean isConsecutiveCode(int code) {
            return code == -102;
        }

        /**
         * With pushes -104, 200, -153, -172 the count reaches 3 and this returns true until enough
         * of those codes are evicted.
         */
        public boolean isBadNetwork() {
            return badCodeCount >= 3;
        }

        public boolean isOffline() {
            return negativeCodeCount == capacity || consecutiveCount >= 3;
        }

        @Override
        public void clear() {
            super.clear();

            badCodeCount = 0;
            negativeCodeCount = 0;
            consecutiveCount = 0;
        }

        public void push(Integer integer) {
            // When the window is full, the oldest code is evicted and its contribution removed
            // before the new code is counted, which keeps the counters bounded by the window.
            if (size() == capacity) {
                int code = poll();
                if (badCodeCount > 0 && isBadCode(code)) {
                    badCodeCount--;
                } else if (consecutiveCount == capacity && isConsecutiveCode(code)) {
                    consecutiveCount--;
                }

                if (negativeCodeCount > 0 && isNegativeCode(code)) {
                    negativeCodeCount--;
                }
            }

            if (offer(integer)) {
                if (isBadCode(integer)) {
                    badCodeCount++;
                }
                // Any code other than -102 breaks the run, so -102, -102, 0, -102 leaves
                // consecutiveCount at 1.
                if (isConsecutiveCode(integer)) {
                    consecutiveCount++;
                } else {
                    consecutiveCount = 0;
                }
                if (isNegativeCode(integer)) {
                    negativeCodeCount++;
                }
                return;
            }

            return;
        }
    }
}
