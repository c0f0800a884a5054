package com.dianping.networklog;

/**
 * Hears every line written through NetworkLog, with its log type.
 */
public interface NetworkLogListener {
    void onLog(String log, int type);
}
