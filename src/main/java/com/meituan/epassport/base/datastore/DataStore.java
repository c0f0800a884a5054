package com.meituan.epassport.base.datastore;

/**
 * One named store. Writes may be batched until flush.
 */
public interface DataStore {
    void clear();

    void flush();
}
