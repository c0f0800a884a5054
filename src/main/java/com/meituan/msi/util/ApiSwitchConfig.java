/*
 * Answers per-API switch and sampling queries from an optional remote key-value map, falling back
 * to a fixed set of four APIs that count as enabled when no remote Boolean decides.
 */
package com.meituan.msi.util;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ApiSwitchConfig {

    private static final Set<String> defaultEnabledApis = new HashSet<String>();

    static {
        defaultEnabledApis.add("api_request");
        defaultEnabledApis.add("api_web_socket");
        defaultEnabledApis.add("api_upload");
        defaultEnabledApis.add("api_download");
    }

    private static volatile Map<String, Object> remoteConfig;

    /**
     * Reads the key api + "_sample"; any Number is truncated, so 12.9 gives 12, and every other
     * case returns -1.
     */
    public static int getSampleRate(String api) {
        if (remoteConfig != null) {
            Object config = remoteConfig.get(api + "_sample");
            if (config instanceof Number) {
                return ((Number) config).intValue();
            }
        }
        return -1;
    }

    /**
     * A remote Boolean wins over the defaults, so false stored under "api_upload" turns that
     * default API off.
     */
    public static boolean isEnabled(String api) {
        if (remoteConfig != null) {
            Object config = remoteConfig.get(api);
            if (config instanceof Boolean) {
                return (Boolean) config;
            }
        }
        if (defaultEnabledApis.contains(api)) {
            return true;
        }
        return false;
    }
}
