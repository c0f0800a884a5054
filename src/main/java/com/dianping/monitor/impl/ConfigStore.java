package com.dianping.monitor.impl;

import android.content.Context;
import android.content.SharedPreferences;

/** The monitor's own stored settings, one preference file per business id. */
class ConfigStore {
    private final SharedPreferences prefs;

    private ConfigStore(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    static ConfigStore getInstance(Context context, int bizId, String name) {
        return new ConfigStore(context.getApplicationContext()
                .getSharedPreferences("monitor_config_" + bizId + name, Context.MODE_PRIVATE));
    }
}
