package com.sankuai.titans.adapter.base.white;

import java.util.Map;

/**
 * Logging sink the check writes to; report receives the monitor's live tag map together with a
 * cost value.
 */
public interface WhiteScreenLogger {

    void warn(String checker, String msg);

    void info(String checker, String msg);

    void report(String checker, double costTime, Map<String, Object> tags);

    void debug(String TAG, String msg);
}
