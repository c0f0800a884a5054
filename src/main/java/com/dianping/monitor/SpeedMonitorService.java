package com.dianping.monitor;

import org.json.JSONObject;

/**
 * Declares recording of named timed events, with optional size, plus access to speed-monitor
 * configuration as JSON.
 */
public interface SpeedMonitorService {

    void addEvent(String event, int costTime);

    void addEvent(String event, int costTime, int size);

    void startEvent(String event);

    void sendEvent(String event);
    JSONObject getSpeedMonitorConfig();

}
