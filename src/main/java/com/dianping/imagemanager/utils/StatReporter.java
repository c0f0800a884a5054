/*
 * Forwards statistics events to the statSink held by GlobalConfig, stamping each with the current
 * time, the network type and a fixed 0 in the fourth position. Every reporting method does nothing
 * when no sink is configured.
 */
package com.dianping.imagemanager.utils;

import com.dianping.imagemanager.base.GlobalConfig;

import java.util.Random;

public class StatReporter {
    private static final Random random = new Random();

    /**
     * Falls back to 0 when GlobalConfig has no network provider.
     */
    public static int getNetworkType() {
        return GlobalConfig.getInstance().networkProvider == null ? 0 : GlobalConfig.getInstance().networkProvider.getNetworkType();
    }

    public static void reportEvent(String eventName, int value0, int value1, int value2, int value3) {
        if (GlobalConfig.getInstance().statSink != null) {
            GlobalConfig.getInstance().statSink.report(System.currentTimeMillis(), eventName, getNetworkType(), 0, value0, value1, value2, value3);
        }
    }

    public static void reportSampledEvent(String eventName, int value0, int value1, int value2, int value3, int rate, int total) {
        // Reports with probability rate/total: nextInt(total) returns 0 to total-1, so rate 5 and
        // total 100 send about 5% of calls, and rate >= total sends every call. When a sink is
        // set, total must be positive or nextInt throws IllegalArgumentException.
        if(GlobalConfig.getInstance().statSink != null && random.nextInt(total) < rate){
            GlobalConfig.getInstance().statSink.report(System.currentTimeMillis(), eventName, getNetworkType(), 0, value0, value1, value2, value3);
        }
    }

    public static void reportDetail(String eventName, int value0, int value1, int value2, int value3, int value4){
        if(GlobalConfig.getInstance().statSink != null){
            // Passes null in the slot after value3, then value4; reportDetailWithExtra passes its
            // extra string in that last slot instead.
            GlobalConfig.getInstance().statSink.reportDetail(System.currentTimeMillis(), eventName, getNetworkType(), 0, value0, value1, value2, value3, null, value4);
        }
    }

    public static void reportDetailWithExtra(String eventName, int value0, int value1, int value2, int value3, String extra){
        if (GlobalConfig.getInstance().statSink != null) {
            GlobalConfig.getInstance().statSink.reportDetailWithExtra(System.currentTimeMillis(), eventName, getNetworkType(), 0, value0, value1, value2, value3, null, extra);
        }
    }
}
