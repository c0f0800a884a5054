package com.dianping.picassocontroller.monitor;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * Times the steps of loading a Picasso page and reports each step's cost to the listener.
 */
public class LoadMonitor {
    private final Map<String, Long> starts = new HashMap<>();
    private MonitorListener listener;

    public void setListener(MonitorListener listener) {
        this.listener = listener;
    }

    public synchronized void start(String step) {
        starts.put(step, SystemClock.elapsedRealtime());
    }

    /**
     * Ends a step; the listener hears the step's url, its cost in ms and the result code.
     */
    public synchronized void end(String step, String url, int code) {
        Long start = starts.remove(step);
        if (start != null && listener != null) {
            listener.report(url, (int) (SystemClock.elapsedRealtime() - start), code);
        }
    }
}
