/*
 * Thin front for RaptorReporter. Timing calls pass straight through, and value reports first get a
 * fresh map holding the OS and host AppID tags. Those two tags are added on top of the common tags
 * RaptorReporter itself attaches.
 */
package com.meituan.ssologin.utils.ssocat;

import com.meituan.ssologin.entity.AppInfo;
import com.meituan.ssologin.utils.raptor.RaptorReporter;

import java.util.HashMap;
import java.util.Map;

public class SsoCatReporter {

    public static void reportTiming(String serviceName, int errorCode, long nanoTimeInterval) {
        RaptorReporter.reportLatency(serviceName, errorCode, nanoTimeInterval);
    }

    public static void addCommonTags(Map<String, String> map) {
        map.put("OS", "Android");
        map.put("AppID", String.valueOf(AppInfo.getInstance().getHostAppId()));
    }

    /**
     * Builds a new map on each call, so tags from one report never carry over to another.
     */
    public static void reportValue(String serviceName, float value) {
        Map<String, String> tmpMap = new HashMap<>();
        addCommonTags(tmpMap);
        RaptorReporter.reportValue(serviceName, value, tmpMap);
    }

}
