// Stand-in for the CIP storage SDK's change listener.
package com.meituan.android.cipstorage;

public interface StorageChangeListener {
    void onStorageChanged(String channel, StorageType storageType, String key);

    void onStorageCleared(String channel, StorageType storageType);
}
