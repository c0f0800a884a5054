/*
 * Holds one process-wide MsiConfig whose fields carry defaults and whose @SerializedName keys map
 * JSON names for Gson; callers read it through getConfig, and isBlackListed checks event names
 * against an optional list.
 */
package com.meituan.msi.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.meituan.msi.log.MsiLogger;

import java.util.List;

public class ConfigManager {

    /**
     * Volatile so that replacing the instance is seen by every reader; getConfig hands out this
     * shared object itself.
     */
    private static volatile MsiConfig config = new MsiConfig();

    private static final Gson gson = new GsonBuilder().setLenient().create();

    public static MsiConfig getConfig() {
        return config;
    }

    public static class MsiConfig {

        @SerializedName("enable_container_loader_provider")
        public boolean enableContainerLoaderProvider = false;

        @SerializedName("is_report_log_size_enable")
        public boolean isReportLogSizeEnable = false;

        @SerializedName("report_log_size_threshold")
        public long reportLogSizeThreshold = 0L;

        @SerializedName("logan_data_enable")
        public boolean loganDataEnable = true;

        @SerializedName("api_logan_max_size")
        public int apiLoganMaxSize = 4000;

        @SerializedName("openLink_msi_on_ui_thread")
        public boolean openLinkMsiOnUiThread = true;

        @SerializedName("openLink_container_on_ui_thread")
        public boolean openLinkContainerOnUiThread = false;

        /**
         * Null when the key is absent, which isBlackListed treats as an empty list.
         */
        @SerializedName("msi_black_list_events")
        public List<String> blackListEvents;

        /**
         * Matches exactly via List.contains, and logs each hit before returning true.
         */
        public boolean isBlackListed(String eventName) {
            if (blackListEvents != null) {
                if (blackListEvents.contains(eventName)) {
                    MsiLogger.log("blackListEvents contain " + eventName);
                    return true;
                }
            }
            return false;
        }
    }
}
