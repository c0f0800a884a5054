package com.meituan.android.privacy.impl.config;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.android.common.horn.HornManager;

import org.json.JSONObject;

/**
 * The businesses that ask for permissions, as the Horn key "privacy_config" describes them:
 * {"<business id>": {"title": "...", "reason": "... %s ..."}}, where %s is the permission's label.
 */
public class ConfigManager {
    public static class BusinessInfo {
        public final String title;
        private final String reason;

        BusinessInfo(String title, String reason) {
            this.title = title;
            this.reason = reason;
        }

        /** Why the business needs the permission labelled {@code label}. */
        public String getReason(String label) {
            return reason == null ? "" : reason.contains("%s") ? String.format(reason, label) : reason;
        }
    }

    private static volatile ConfigManager instance;

    private ConfigManager(Context context) {
        HornManager.init(context);
    }

    public static ConfigManager getInstance(Context context) {
        if (instance == null) {
            synchronized (ConfigManager.class) {
                if (instance == null) {
                    instance = new ConfigManager(context);
                }
            }
        }
        return instance;
    }

    /** The business's title and reason, or null when the config does not name it. */
    public BusinessInfo getBusinessInfo(String businessId) {
        String config = HornManager.getConfig("privacy_config");
        if (TextUtils.isEmpty(config) || businessId == null) {
            return null;
        }
        try {
            JSONObject biz = new JSONObject(config).optJSONObject(businessId);
            return biz == null ? null : new BusinessInfo(biz.optString("title"), biz.optString("reason"));
        } catch (Exception e) {
            return null;
        }
    }
}
