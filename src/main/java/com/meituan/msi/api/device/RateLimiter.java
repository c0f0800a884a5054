/*
 * Throttles an action: tryAcquire succeeds only when the adjusted interval has passed since the
 * last success and the Condition returns true, and only a success restarts the interval.
 */
package com.meituan.msi.api.device;

public class RateLimiter {
    /**
     * Starts at 0, so the first call is never inside the interval.
     */
    private long lastTime;

    private long intervalMs;

    private Condition condition;

    public RateLimiter(long intervalMs, Condition condition) {
        // intervals above 20 ms are shortened by 20 ms
        this.intervalMs = intervalMs > 20 ? intervalMs - 20 : intervalMs;
        this.condition = condition;
    }

    private boolean isWithinInterval() {
        return System.currentTimeMillis() - lastTime < intervalMs;
    }

    public final boolean tryAcquire() {
        if (isWithinInterval()) {
            return false;
        } else if (condition != null) {
            boolean result = condition.check();
            if (result) {
                lastTime = System.currentTimeMillis();
            }
            return result;
        }

        // With no Condition, every call fails.
        return false;
    }

    public interface Condition {
        boolean check();
    }
}
