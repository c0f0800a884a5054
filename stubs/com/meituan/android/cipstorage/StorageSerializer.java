// Stand-in for the CIP storage SDK's object serializer: an object kept as a string.
package com.meituan.android.cipstorage;

public interface StorageSerializer<T> {
    T deserialize(String persisted);

    String serialize(T object);
}
