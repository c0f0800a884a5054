package com.dianping.monitor.impl;

import android.content.Context;

import com.dianping.monitor.MonitorLog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The monitor's tag and log levels, and its free-text log reports. */
class MonitorState {
    static volatile int bizId;
    static volatile String tag = "";
    static final Map<String, Integer> levels = new ConcurrentHashMap<>();

    static void setTag(String value) {
        tag = value == null ? "" : value;
    }

    static void setLevel(String name, int value) {
        levels.put(name, value);
    }

    /** Writes {@code message} to the network log, marked with business id, channel, union id and tag. */
    static void report(Context context, String channel, String unionId, String message) {
        MonitorLog.logToNetwork("bizId=" + bizId + "\tchannel=" + channel + "\tunionId=" + unionId
                + "\ttag=" + tag + "\t" + message);
    }
}
