package com.dianping.gryphon;

/**
 * Key-value store for one cache type. Note that putValue takes the value before the key.
 */
public abstract class CacheBackend {
    public abstract String getValue(String key);

    public abstract boolean containsKey(String key);

    public abstract boolean putValue(byte[] value, String key);
}
