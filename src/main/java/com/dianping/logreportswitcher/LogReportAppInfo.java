package com.dianping.logreportswitcher;

/** What a reporting SDK (monitor) tells the switcher about the app. */
public interface LogReportAppInfo {
    String getLogChannel();

    String getAppId();

    boolean isDebug();
}
