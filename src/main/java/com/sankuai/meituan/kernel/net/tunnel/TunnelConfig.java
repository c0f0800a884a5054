/*
 * Keeps two remotely delivered network-tunnel configurations as volatile static snapshots that are
 * read without locks. refreshConfig runs on a shared background executor. It parses the current
 * HornManager values for the switch and common keys, then registers callbacks that re-parse later
 * results reported as successful and non-empty. Each parse builds a new object with Gson and swaps
 * the whole reference, so a reader sees either one complete snapshot or null if none has parsed
 * yet.
 */
package com.sankuai.meituan.kernel.net.tunnel;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.dianping.networklog.Logan;
import com.meituan.android.common.horn.HornCallback;
import com.meituan.android.common.horn.HornManager;
import com.sankuai.android.jarvis.ThreadManager;
import com.sankuai.meituan.kernel.net.base.NetConfigHolder;

import java.util.List;

public class TunnelConfig {
    private static volatile CommonConfig commonConfig;
    private static volatile SwitchConfig switchConfig;

    static void applyCommonConfig(String jsonStr) {
        parseCommonConfig(jsonStr);
    }

    /**
     * Sends the full stack trace to Logan in every build, and also prints it to standard output
     * when NetConfigHolder reports debug mode.
     */
    private static void logException(Exception e) {
        String msg = Log.getStackTraceString(e);
        if (NetConfigHolder.isDebug()) {
            System.out.println("catchException error: " + msg);
        }
        Logan.w(msg, 3);
    }

    /**
     * Returns true only while no common config exists. Once a config parses without
     * use_risk_component, the field initializer false applies and the answer turns false.
     */
    public static boolean isRiskComponentEnabled() {
        if (commonConfig == null) {
            return true;
        }
        return commonConfig.useRiskComponent;
    }


    @Nullable
    public static CommonConfig getCommonConfig() {
        return commonConfig;
    }

    @Nullable
    public static SwitchConfig getSwitchConfig() {
        return switchConfig;
    }

    public static void refreshConfig() {
        ThreadManager.getSharedExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Current values are applied first, and the callbacks registered next act only on
                // results reported as successful and non-empty.
                parseSwitchConfig(HornManager.getConfig("network_tunnel_switch_config"));
                parseCommonConfig(HornManager.getConfig("network_tunnel_common_config_v1"));
                HornManager.register("network_tunnel_switch_config", new HornCallback() {
                    @Override
                    public void onChanged(boolean isSuccess, String result) {
                        System.out.println("TunnelConfig, result: " + result);
                        if (isSuccess && !TextUtils.isEmpty(result)) {
                            parseSwitchConfig(result);
                        }
                    }
                });
                HornManager.register("network_tunnel_common_config_v1", new HornCallback() {
                    @Override
                    public void onChanged(boolean success, String result) {
                        System.out.println("TunnelCommonConfig, result: " + result);
                        if (success && !TextUtils.isEmpty(result)) {
                            applyCommonConfig(result);
                        }
                    }
                });
            }
        });
    }



    private static void parseCommonConfig(String jsonStr) {
        if (TextUtils.isEmpty(jsonStr)) {
            return;
        }
        // A malformed payload is logged rather than thrown out of the executor task or the Horn
        // callback, and the previous commonConfig stays in place.
        try {
            commonConfig = new Gson().fromJson(jsonStr, CommonConfig.class);
        } catch (Exception e) {
            logException(e);
        }
    }

    private static void parseSwitchConfig(String jsonStr) {
        if (TextUtils.isEmpty(jsonStr)) {
            return;
        }
        try {
            switchConfig = new Gson().fromJson(jsonStr, SwitchConfig.class);
        } catch (Exception e) {
            logException(e);
        }
    }


    /**
     * Gson builds this through its default constructor, so a missing enable key leaves enable
     * false and missing white lists stay null.
     */
    public static final class SwitchConfig {
        @SerializedName("enable")
        public boolean enable = false;
        @SerializedName("long_tunnel_white_list")
        public List<String> longTunnelWhiteList;
        @SerializedName("short_tunnel_white_list")
        public List<String> shortTunnelWhiteList;
    }

    /**
     * Missing keys keep these initializers: an empty object {} gives traceIdSwitch true,
     * newCheckContentType and useRiskComponent false, and traceIdHostList null.
     */
    public static final class CommonConfig {
        @SerializedName("trace_id_host_list")
        public List<String> traceIdHostList;
        @SerializedName("trace_id_switch")
        public boolean traceIdSwitch = true;
        @SerializedName("new_check_content_type")
        public boolean newCheckContentType = false;
        @SerializedName("use_risk_component")
        public boolean useRiskComponent = false;
    }
}
