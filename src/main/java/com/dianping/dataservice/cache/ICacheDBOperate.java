package com.dianping.dataservice.cache;

import com.dianping.dataservice.cache.impl.Cache;

/**
 * One cache table: entries of key, value bytes, time and header.
 */
public interface ICacheDBOperate {
    long getTime(String k);

    long getTime(int count);

    int trimToTime(long t);

    int update(String k, byte[] v, long t, String header);

    Cache get(String k);

    boolean touch(String k, long t);

    boolean remove(String k);

    void clear();

    int count();

    boolean insert(String k, byte[] v, long t, String header);
}
