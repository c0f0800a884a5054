/*
 * Lazily created singleton facade over trace storage: getActiveTags reads the method numbers kept
 * in HolmesPrefs, and the remaining queries forward to the TraceDBManager singleton and return its
 * results unchanged.
 */
package com.meituan.android.common.holmes.trace;

import com.meituan.android.common.holmes.HolmesPrefs;
import com.meituan.android.common.holmes.bean.TraceLog;
import com.meituan.android.common.holmes.db.TraceDBManager;

import java.util.List;
import java.util.Set;

public class TraceManager {

    private volatile boolean tracingEnabled = true;
    private volatile boolean dbEnabled = true;

    private TraceManager() {

    }

    private static class InstanceHolder {
        private static final TraceManager instance = new TraceManager();
    }

    public static TraceManager getInstance() {

        return InstanceHolder.instance;
    }

    public Set<String> getActiveTags() {
        return HolmesPrefs.getInstance().getMethodNumbers();
    }


    public String getLatestTraceJson() {
        return TraceDBManager.getInstance().getLatestTrace();
    }

    /**
     * direction is passed through as TraceDBManager's level argument, and the result is whatever
     * that method returns, which as written there is null.
     */
    public List<List<TraceLog>> queryTraces(String tag, int direction, int pageNo, int pageSize) {
        return TraceDBManager.getInstance().queryTraces(tag, direction, pageNo, pageSize);
    }

    public int getTraceCount() {
        return TraceDBManager.getInstance().getTraceCount();
    }

}
