package com.dianping.monitor;

import com.dianping.logreportswitcher.LogReportSwitcher;

/** Whether the log server's config lets the monitor report logs of a type ("base" ...). */
public class MonitorSwitch {
    public static boolean isEnabled(String type) {
        return LogReportSwitcher.instance().isLogReport(type);
    }
}
