package com.meituan.android.common.statistics.cache;

/** How many events wait to be reported, in all or of one type. */
public interface ICacheHandler {
    int getCount();

    int getCount(int type);
}
