/*
 * Sends monitoring data through two paths. Latency goes straight to the global NVGlobal monitor
 * service. Values go through a new MetricMonitorService that carries a fixed set of device and
 * environment tags plus any tags the caller passes. init must run before any report, because the
 * common tags read the static appContext and env fields it sets. getNetworkType turns the numeric
 * network class from the common NetworkUtils into the label used in the network_type tag.
 */
package com.meituan.ssologin.utils.raptor;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;

import com.dianping.monitor.impl.MetricMonitorService;
import com.dianping.nvnetwork.NVGlobal;
import com.meituan.ssologin.entity.AppInfo;
import com.meituan.ssologin.utils.CommonUtils;
import com.sankuai.common.utils.NetworkUtils;

import java.util.Collections;
import java.util.Map;

public class RaptorReporter {

    /**
     * Adds the tags every value report carries: platform, app and OS version, device model, a
     * fixed city name, the env set by init, and the current network label. It relies on init
     * having stored appContext.
     */
    static void addCommonTags(MetricMonitorService reporter) {
        reporter.addTags("platform", "android");
        reporter.addTags("app_version", CommonUtils.getAppVersion(appContext));
        reporter.addTags("sys_version", Build.VERSION.RELEASE);
        reporter.addTags("model", Build.MODEL);
        reporter.addTags("cityName", "beijing");
        reporter.addTags("env", env);
        reporter.addTags("network_type", getNetworkType(appContext));
    }

    /**
     * Reports elapsed time as SystemClock.uptimeMillis() minus nanoTimeInterval, truncated to int.
     * That is elapsed milliseconds only if the caller passed an uptimeMillis() stamp taken at the
     * start. The error code is shifted by 10000, so 200 is sent as 10200. Any exception from the
     * monitor service is swallowed, so reporting never breaks the caller.
     */
    public static void reportLatency(String serviceName, int errorCode,
            long nanoTimeInterval) {
        try {
            NVGlobal.monitorService()
                    .reportWithStrings(0L, serviceName, 0, 0, errorCode + 10000, 0, 0,
                            (int)(SystemClock.uptimeMillis() - nanoTimeInterval), null, null);
        } catch (Exception se) {
        }
    }

    /**
     * Maps the library's network class to a label. For example, 0 gives "WIFI", 1 and 2 both give
     * "2G", and -1 gives the no-network label. Any value not listed, such as 5, falls to the
     * unknown-network label.
     */
    static String getNetworkType(Context context) {
        String strNetworkType = "";

        switch (NetworkUtils.getNetworkType(context)) {
            case 0:
                strNetworkType = "WIFI";
                break;
            case 1:
            case 2:
                strNetworkType = "2G";
                break;
            case 3:
                strNetworkType = "3G";
                break;
            case 4:
                strNetworkType = "4G";
                break;
            case -1:
                strNetworkType = "无网络";
                break;
            default:
                strNetworkType = "未知网络";
                break;
        }

        return strNetworkType;
    }

    private static Context appContext;
    private static String env;

    /**
     * Keeps the application context, not the passed component, so the static field does not hold
     * on to an Activity. Call this before reportValue, since createMonitor and addCommonTags read
     * both fields.
     */
    public final static void init(Context context, String appenv) {
        appContext = context.getApplicationContext();
        env = appenv;
    }

    /**
     * Builds a fresh monitor for each report, keyed by the host app id. The common tags are added
     * first and the caller's tags after them. Null tags skip the second step.
     */
    private static MetricMonitorService createMonitor(Map<String, String> tags) {
        int cateId = AppInfo.getInstance().getHostAppId();
        MetricMonitorService monitor = new MetricMonitorService(cateId, appContext);
        addCommonTags(monitor);
        if (tags != null) {
            for (Map.Entry<String, String> entry : tags.entrySet()) {
                monitor.addTags(entry.getKey(), entry.getValue());
            }
        }
        return monitor;
    }

    /**
     * Wraps the single value in a one-element list and sends it at once. Each call creates and
     * sends its own monitor, so no state is kept between reports.
     */
    public static void reportValue(String serviceName, float label, Map<String, String> tags) {
        createMonitor(tags).addValues(serviceName, Collections.singletonList(label)).send();
    }
}
