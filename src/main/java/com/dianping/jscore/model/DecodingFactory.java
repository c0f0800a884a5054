package com.dianping.jscore.model;

/**
 * Makes the model of an archived JS value, and arrays of it.
 */
public interface DecodingFactory<T> {
    T[] createArray(int length);

    T createInstance();
}
