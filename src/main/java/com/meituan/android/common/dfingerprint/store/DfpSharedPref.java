package com.meituan.android.common.dfingerprint.store;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The fingerprint SDK's own values, kept in a preference file.
 */
public class DfpSharedPref {
    private final SharedPreferences prefs;

    public DfpSharedPref(Context context) {
        prefs = context.getSharedPreferences("dfp_shared_pref", Context.MODE_PRIVATE);
    }

    /**
     * The battery level read last time, or -1 when none was stored.
     */
    public long getLastBattery() {
        return prefs.getLong("last_battery", -1);
    }

    public void setLastBattery(long level) {
        prefs.edit().putLong("last_battery", level).apply();
    }
}
