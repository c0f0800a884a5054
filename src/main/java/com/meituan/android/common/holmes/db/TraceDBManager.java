/*
 * Exposes a process-wide TraceDBManager singleton with trace query methods; as written,
 * queryTraces and getLatestTrace return null and getTraceCount returns 0 for any input, so callers
 * such as TraceManager must be ready for null results.
 */
package com.meituan.android.common.holmes.db;

import android.util.SparseArray;

import com.meituan.android.common.holmes.bean.TraceLog;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public class TraceDBManager {

    private int tracingLevel = 0;

    private SparseArray<Object> objectCache = new SparseArray<Object>();

    /**
     * The holder class is only loaded on the first getInstance call, so the single instance is
     * created lazily and exactly once.
     */
    private static final class InstanceHolder {
        private static final TraceDBManager instance = new TraceDBManager();
    }

    public static TraceDBManager getInstance() {
        return InstanceHolder.instance;
    }


    public List<List<TraceLog>> queryTraces(String tag, int level, int pageNo, int pageSize) {
        return null;
    }


    public String getLatestTrace() {
        return null;
    }

    public int getTraceCount() {
        return 0;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface TASKTYPE {

    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface DIRECTION {

    }

}
