package com.dianping.monitor.impl;

import com.sankuai.common.utils.NetworkUtils;

/** Switches of the monitor that come from the app: business id override, channel, metric log. */
public class MonitorFlags {
    /** No override: each monitor reports under the business id it was made with. */
    static int getBizIdOverride() {
        return 0;
    }

    /** The channel the app was published to. */
    static String getChannel() {
        return SessionState.appContext == null ? "" : NetworkUtils.getChannel(SessionState.appContext);
    }

    /** Metric events go to the network log while the monitor is configured (in debug). */
    public static boolean isMetricLogEnabled() {
        return BaseMonitor.configured;
    }
}
