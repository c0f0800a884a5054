/*
 * Intercept rule strings that ConfigManager hands to StatReporter and stores as JSON under
 * "stat_config".
 */
package com.meituan.android.offline.config;

import android.support.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

@Keep
public class LocalStatConfig {
    public List<String> interceptList;

    public LocalStatConfig() {
        this.interceptList = new ArrayList<>();
    }
}
