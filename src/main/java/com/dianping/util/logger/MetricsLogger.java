package com.dianping.util.logger;

import com.dianping.util.Log;

/** Records the cost of a request under its url and code, to the SDK log. */
public class MetricsLogger {
    private static final MetricsLogger INSTANCE = new MetricsLogger();

    public static MetricsLogger getInstance() {
        return INSTANCE;
    }

    public void report(String url, int cost, int code) {
        Log.d("MetricsLogger", url + " code=" + code + " cost=" + cost);
    }
}
