package com.dianping.archive;

/**
 * Creates the model for an archived object's type hash, and arrays of it.
 */
public interface DecodingFactory<T> {
    T[] createArray(int length);

    T createInstance(int typeHash);
}
