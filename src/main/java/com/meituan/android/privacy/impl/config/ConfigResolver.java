/*
 * Picks the ConfigItem for a rationale and business id from a provided store, then a report store,
 * and falls back to a fresh empty ConfigItem, so the result is never null.
 */
package com.meituan.android.privacy.impl.config;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.meituan.android.privacy.interfaces.config.ConfigItem;
import com.meituan.android.privacy.interfaces.config.PrivacyConfig;

public class ConfigResolver implements PrivacyConfig.Resolver {
    // The provided store wins over the report store; an empty item is returned when neither has one.
    public static ConfigItem resolveConfig(String permissionRationale, String businessId, @NonNull final ConfigStore reportStore, @Nullable final ConfigStore providedStore) {
        // Null ids are treated as the empty string, so both stores are queried with the
        // empty-string key.
        if (permissionRationale == null) {
            permissionRationale = "";
        }
        if (businessId == null) {
            businessId = "";
        }

        if (providedStore != null) {
            final ConfigItem cloudConfig = providedStore.getConfig(permissionRationale, businessId);
            if (cloudConfig != null) {
                return cloudConfig;
            }
        }
        final ConfigItem config = reportStore.getConfig(permissionRationale, businessId);
        if (config == null) {
            return new ConfigItem();
        }
        return config;
    }
}
