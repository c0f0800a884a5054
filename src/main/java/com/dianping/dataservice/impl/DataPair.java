/*
 * Holds two arbitrary objects, set once in the constructor and read through the Pair getters;
 * either may be null.
 */
package com.dianping.dataservice.impl;

import com.dianping.dataservice.Pair;

public class DataPair implements Pair {
    private Object first;
    private Object second;

    public DataPair(Object first, Object second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public Object getFirst() {
        return this.first;
    }

    @Override
    public Object getSecond() {
        return this.second;
    }
}
