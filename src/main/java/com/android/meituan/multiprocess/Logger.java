/*
 * Handles debug logging and event reporting. report turns a class, a reason and a duration into a
 * string map and passes it to dispatch. dispatch sends the map to each non-null registered
 * listener and, in debug mode, also logs it through formatMap. dispatch is a static synchronized
 * method, so events are delivered one at a time.
 */
package com.android.meituan.multiprocess;

import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Debug logging and event reporting
 */
public class Logger {

    /**
     * When this is null or empty, dispatch delivers nothing and only does the debug logging.
     */
    private static List<StatsListener> listeners;

    /**
     * Debug log with process and thread information
     */
    public static void log(String text) {
        if (MultiProcessConfig.isDebug()) {
            // Appends the current process name and thread name so that output from several
            // processes can be told apart.
            Log.d("MultiProcess", text + " " + ProcessUtils.currentProcessName() + "  " + Thread.currentThread().getName());
        }
    }

    /**
     * Builds an event from class, extra and time values and dispatches it
     */
    static void report(String type, Class transferLayerClass, String reason, long timeCost) {
        Map<String, String> values = new HashMap<>();
        // "clazz" and "extra" are added only when present, while "time" is always added; for
        // example, report("e", null, "", 12) dispatches {time=12}.
        if (transferLayerClass != null) {
            values.put("clazz", transferLayerClass.getName());
        }
        if (!TextUtils.isEmpty(reason)) {
            values.put("extra", reason);
        }
        values.put("time", String.valueOf(timeCost));
        dispatch(type, values);
    }

    /**
     * Event delivery
     */
    static synchronized void dispatch(String event, Map<String, String> values) {
        // Null entries in the list are skipped, so a null listener does not stop delivery to the
        // others.
        if (listeners != null && listeners.size() > 0) {
            for (StatsListener listener : listeners) {
                if (listener != null) {
                    listener.onEvent(event, values);
                }
            }
        }
        if (MultiProcessConfig.isDebug()) {
            Log.d("MultiProcess", event + " values:" + formatMap(values));
        }
    }

    /**
     * Builds a string such as {clazz=a.B,time=5}; the order of entries follows HashMap iteration
     * order and is not fixed.
     */
    private static String formatMap(Map<String, String> values) {
        if (values == null) {
            return "{}";
        }
        StringBuilder builder = new StringBuilder();
        builder.append('{');
        boolean first = true;
        for (Map.Entry<String, String> entry : values.entrySet()) {
            if (!first) {
                builder.append(',');
            } else {
                first = false;
            }
            builder.append(entry.getKey()).append('=').append(entry.getValue());
        }
        builder.append('}');
        return builder.toString();
    }
}
