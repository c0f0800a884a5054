/*
 * Supplies a fixed app id and log channel to the log-report switcher through LogReportAppInfo, and
 * always reports debug mode as off.
 */
package com.dianping.monitor;

import com.dianping.logreportswitcher.LogReportAppInfo;

/**
 * Monitor-AppInfo
 */
public class MonitorAppInfo implements LogReportAppInfo {
    private String appId;
    private String logChannel;

    public MonitorAppInfo(String appId, String logChannel) {
        super();
        this.appId = appId;
        this.logChannel = logChannel;
    }

    @Override
    public String getLogChannel() {
        return logChannel;
    }

    @Override
    public String getAppId() {
        return appId;
    }

    @Override
    public boolean isDebug() {
        return false;
    }

}
