/*
 * Process-wide holder for two remote configuration strings. Each is fetched from HornManager by a
 * fixed key on first use and cached in a static field.
 */
package com.sankuai.android.share.plugins;

import com.meituan.android.common.horn.HornManager;

public class ShareConfig {
    private static final ShareConfig instance = new ShareConfig();
    private static String userDefinedConfig;
    private static String backflowControlConfig;

    private ShareConfig() {
    }

    public static ShareConfig getInstance() {
        return instance;
    }

    public String getUserDefinedConfig() {
        // A null fetch result is not cached, so the next call queries again.
        if (userDefinedConfig == null) {
            userDefinedConfig = HornManager.getConfig("share_user_defined");
        }
        return userDefinedConfig;
    }

    public String getBackflowControlConfig() {
        if (backflowControlConfig == null) {
            backflowControlConfig = HornManager.getConfig("share_backflow_control");
        }
        return backflowControlConfig;
    }
}
