/*
 * Collects named string tags and integer values for one metric report and sends them through a
 * monitor client that each instance creates. create returns a fresh builder; addString, addInt and
 * setIdentifier fill two maps and return this for chaining; send copies both maps into the monitor
 * and sends it. Each instance is tagged at construction with values from GlobalHolder, so
 * GlobalHolder.init must have run before create.
 */
package com.sankuai.meituan.multiprocess;

import android.content.pm.PackageManager;
import android.os.DeadObjectException;
import android.text.TextUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MetricsData {

    /**
     * Maps a tag name to its value; a later put with the same name replaces the earlier value.
     */
    private Map<String, String> stringValues = new HashMap<>();
    /**
     * Maps a value name to a list of floats. addInt stores a one-element list, so a second addInt
     * with the same name replaces the value rather than appending to it.
     */
    private Map<String, List<Float>> floatValues = new HashMap<>();
    /**
     * Built in the field initializer, so every new instance reads GlobalHolder's context and
     * config at construction and carries these fixed tags on every send.
     */
    private com.dianping.monitor.impl.MetricMonitor monitor = new com.dianping.monitor.impl.MetricMonitorService(GlobalHolder.getConfig().getVersionCode(), GlobalHolder.getContext())
            .addTags("uuid", GlobalHolder.getConfig().getUUID())
            .addTags("platform", "android")
            .addTags("appID", GlobalHolder.getConfig().getVersionCode() + "")
            .addTags("tag_debug", GlobalHolder.getConfig().isDebug() + "")
            .addTags("app_version", getAppVersion())
            .addTags("app_name", GlobalHolder.getConfig().getPackageName());

    private MetricsData() {

    }

    public static MetricsData create() {
        return new MetricsData();
    }

    /**
     * Reads the versionName of the running package. A missing package or a null versionName gives
     * an empty string, so addTags never receives null here.
     */
    private static String getAppVersion() {
        try {
            String versionName = GlobalHolder.getContext().getPackageManager()
                    .getPackageInfo(GlobalHolder.getContext().getPackageName(), 0).versionName;
            return versionName != null ? versionName : "";
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Entries with a null key or null value are skipped; addString can store a null value, and
     * such a value is dropped here.
     */
    private void flush() throws DeadObjectException {
        for (Map.Entry<String, String> entry : stringValues.entrySet()) {
            if (entry.getKey() != null && entry.getValue() != null) {
                monitor.addTags(entry.getKey(), entry.getValue());
            }
        }

        for (Map.Entry<String, List<Float>> entry : floatValues.entrySet()) {
            if (entry.getKey() != null && entry.getValue() != null) {
                monitor.addValues(entry.getKey(), entry.getValue());
            }
        }

        monitor.send();
    }

    public MetricsData addString(String name, String value) {
        if (!TextUtils.isEmpty(name)) {
            stringValues.put(name, value);
        }
        return this;
    }

    public MetricsData addInt(String name, int value) {
        if (!TextUtils.isEmpty(name)) {
            floatValues.put(name, Collections.singletonList((float) value));
        }
        return this;
    }

    public void send() {

        // An empty value map only logs an error; the report is still flushed and sent.
        if (floatValues.isEmpty()) {
            Logger.printError("MetricsData", "You must call addValue() before send.");
        }

        try {
            flush();
        } catch (DeadObjectException e) {
            Logger.reportThrowable("MetricsData", e);
        }
    }

    /**
     * Builds the identifier tag. With both present, "a1" and "x" give "a1_x"; with only identifier
     * present, the tag is identifier alone; an empty identifier leaves the tag unset even when
     * appId is given.
     */
    public MetricsData setIdentifier(String appId, String identifier) {
        if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(identifier)) {
            stringValues.put("identifier", appId + "_" + identifier);
        } else if (!TextUtils.isEmpty(identifier)) {
            stringValues.put("identifier", identifier);
        }
        return this;
    }
}
