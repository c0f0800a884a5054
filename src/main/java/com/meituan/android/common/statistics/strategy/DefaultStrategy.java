/*
 * Decides whether cached events should be reported by comparing the cache handler's stored count,
 * overall or for one type, against a fixed batch size; a null handler always gives false.
 */
package com.meituan.android.common.statistics.strategy;

import com.meituan.android.common.statistics.cache.ICacheHandler;

public class DefaultStrategy implements IReportStrategy {
    /**
     * The threshold is inclusive: 29 cached entries give false, 30 give true.
     */
    private static final int DEFAULT_BATCH_SIZE = 30;
    private ICacheHandler mCacheHandler;

    public DefaultStrategy(ICacheHandler iCacheHandler){
        this.mCacheHandler = iCacheHandler;
    }

    @Override
    public boolean needReport() {
        return mCacheHandler != null && mCacheHandler.getCount() >= DEFAULT_BATCH_SIZE;
    }

    @Override
    public boolean needReport(int type) {
        return mCacheHandler != null && mCacheHandler.getCount(type) >= DEFAULT_BATCH_SIZE;
    }
}
