/*
 * Collects per-request traffic entries, hands them to registered ReportListeners and writes them
 * to the network log along with an app, device and network snapshot. Each report call first
 * notifies listeners on the caller's thread, then builds the environment from the held application
 * context and the shared netInfo map, then serializes everything through NetLogContent. netInfo is
 * static state, and its four probe entries are attached only when the map is non-empty.
 */
package com.meituan.metrics.traffic.report;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.dianping.networklog.NetworkLog;
import com.meituan.android.common.metricx.MetricsEnvironment;
import com.meituan.android.common.metricx.helpers.ContextHolder;
import com.meituan.android.common.metricx.utils.AppUtils;
import com.meituan.android.common.metricx.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class TrafficReporter {

    /**
     * Tag array attached to every NetworkLog write made by report.
     */
    private static final String[] requestTags = {"request"};

    /**
     * Iterated while holding its own monitor, so changes to the list should lock the same object.
     */
    private static List<ReportListener> listeners = new ArrayList<>();

    /**
     * getNetInfo returns this same map, so values put into it show up in every later buildEnv
     * call.
     */
    private static Map<String, Object> netInfo = new LinkedHashMap<>();

    public interface ReportListener {
        void onReport(Map<String, Object> tags, JSONObject details);
    }

    private static Map<String, Object> buildEnv(Context context) {
        Map<String, Object> env = new HashMap<>();
        env.put("app", nonEmptyOr(AppUtils.getAppName(context), ""));
        env.put("appVersion", nonEmptyOr(MetricsEnvironment.getInstance().getAppVersion(), ""));
        env.put("buildVersion", nonEmptyOr(MetricsEnvironment.getInstance().getBuildVersion(), ""));
        env.put("uuid", nonEmptyOr(MetricsEnvironment.getInstance().getUuid(), ""));
        env.put("os", "Android");
        env.put("osVersion", Build.VERSION.RELEASE);
        env.put("deviceProvider", Build.MANUFACTURER);
        env.put("deviceType", Build.MODEL);
        env.put("city", nonEmptyOr(MetricsEnvironment.getInstance().getCity(), ""));
        env.put("mccmnc", nonEmptyOr(NetworkUtils.getMccMnc(context), ""));
        env.put("vpn", NetworkUtils.getVpnStatus(context));
        env.put("wifiName", NetworkUtils.getWifiName(context));
        // Once the map holds anything, all four keys are copied, and a missing key becomes a null
        // value.
        if (netInfo != null && !netInfo.isEmpty()) {
            env.put("probeInfo", netInfo.get("probeInfo"));
            env.put("netIPStack", netInfo.get("netIPStack"));
            env.put("netQuality", netInfo.get("netQuality"));
            env.put("isWeakNet", netInfo.get("isWeakNet"));
        }
        return env;
    }

    protected static Map<String, Object> getNetInfo() {
        return netInfo;
    }

    private static void notifyListeners(Map<String, Object> tags, JSONObject details) {
        synchronized (listeners) {
            for (ReportListener listener : listeners) {
                // Listeners run synchronously before the log write and receive the same tags and
                // details objects.
                listener.onReport(tags, details);
            }
        }
    }

    private static String nonEmptyOr(String str, String def) {
        // Treats null, an empty string and the literal text "null" as absent; for example, a uuid
        // of "null" is replaced by def.
        return !TextUtils.isEmpty(str) && !"null".equals(str) ? str: def;
    }


    // Notifies listeners, then writes the entry with the device environment to the network log.
    public static void report(Map<String, Object> tags, JSONObject details) {
        notifyListeners(tags, details);
        Context context = ContextHolder.getInstance().getContext();
        // The built content is turned into a string with toString and written with the fixed value
        // 51 and requestTags.
        NetworkLog.write(new NetLogContent.Builder()
                .env(buildEnv(context))
                .tags(tags)
                .details(details)
                .build().toString(), 51, requestTags);
    }
}
