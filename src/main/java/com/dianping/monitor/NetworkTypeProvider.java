/*
 * Process-wide singleton that throttles network-type lookups. It asks NetworkInfoHelper at most
 * once per MonitorConfig network-type cache interval and otherwise returns the last code. The
 * context passed to the first getInstance call is the one used; later calls ignore theirs.
 */
package com.dianping.monitor;

import android.content.Context;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 获取网络信息
 */
@Deprecated
public class NetworkTypeProvider {
    private static volatile NetworkTypeProvider instance;
    private final NetworkInfoHelper networkHelper;
    //ms
    private final AtomicLong lastCheckTime;
    private final AtomicInteger cachedNetworkType;

    private NetworkTypeProvider(Context ctx) {
        networkHelper = new NetworkInfoHelper(ctx != null ? ctx.getApplicationContext() : null);
        lastCheckTime = new AtomicLong(0);
        cachedNetworkType = new AtomicInteger(0);
    }

    public static NetworkTypeProvider getInstance(Context ctx) {
        if (instance == null) {
            synchronized (NetworkTypeProvider.class) {
                if (instance == null) {
                    instance = new NetworkTypeProvider(ctx);
                }
            }
        }

        return instance;
    }

    /**
     * Because lastCheckTime starts at 0, the first call always refreshes. With a 5000 ms interval,
     * a call 3000 ms after a refresh returns the cached code, while a call 6000 ms after it
     * fetches a new one. Concurrent callers may both refresh, and each stores the code it fetched.
     */
    public int getNetworkType() {
        long currentTime = System.currentTimeMillis();
        long lastCheckTimestamp = lastCheckTime.get();
        long interval = currentTime - lastCheckTimestamp;
        if (interval > MonitorConfig.getNetworkTypeCacheInterval()) {
            cachedNetworkType.set(networkHelper.getNetworkType());
            lastCheckTime.set(currentTime);
        }

        return cachedNetworkType.get();
    }
}
