package com.android.meituan.multiprocess;

import java.util.Map;

/**
 * Stats listener
 */
public interface StatsListener {
    /**
     * Overall statistics event
     */
    void onEvent(String event, Map<String, String> values);
}
