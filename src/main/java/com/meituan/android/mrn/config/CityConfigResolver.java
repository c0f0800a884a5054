/*
 * Returns the manager's CityConfig when it is non-null and otherwise the config delegate's, so a
 * manager value always takes priority.
 */
package com.meituan.android.mrn.config;

import android.content.Context;

import com.meituan.android.mrn.config.city.CityConfig;

public class CityConfigResolver {
    public static CityConfig resolveCityConfig(Context context) {
        if (MRNConfigManager.getInstance().getCityConfig() != null) {
            return MRNConfigManager.getInstance().getCityConfig();
        }

        return MRNConfigLoader.getDelegate().getCityConfig(context);
    }
}
