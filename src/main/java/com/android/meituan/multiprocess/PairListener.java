package com.android.meituan.multiprocess;

/**
 * Receives a pair of string values.
 */
public interface PairListener {
    /**
     * Called with a path and the value paired with it.
     */
    void onPair(String path, String value);
}
