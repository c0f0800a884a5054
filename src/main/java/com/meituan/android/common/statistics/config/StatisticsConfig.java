package com.meituan.android.common.statistics.config;

import com.meituan.android.common.unionid.AbsNetworkHandler;

/** Where reports go and how they are sent. */
public class StatisticsConfig {
    /** The report server; a run reaches a local stand-in through the JVM's HTTP proxy settings. */
    public static final String REPORT_URL = "http://report.statistics.example/api/collect";
    /** Events sent in one request at most. */
    public static final int BATCH_LIMIT = 50;

    private final AbsNetworkHandler networkHandler;

    public StatisticsConfig(AbsNetworkHandler networkHandler) {
        this.networkHandler = networkHandler;
    }

    public AbsNetworkHandler getNetworkHandler() {
        return networkHandler;
    }

    public String getReportUrl() {
        return REPORT_URL;
    }
}
