/*
 * Creates, on the first getInstance call, one StorageCenter named storageNamePrefix plus the
 * device id from DeviceIdProvider, and exposes a StorageManager built on it. The prefix and device
 * id at that first call fix the name for the rest of the process.
 */
package com.meituan.android.common.locate.util;

import android.content.Context;

import com.meituan.android.cipstorage.StorageCenter;
import com.meituan.android.cipstorage.StorageManager;
import com.meituan.android.common.locate.provider.DeviceIdProvider;

public class LocateStorage {
    /**
     * Public and non-final, but changing it after the first getInstance does not affect the
     * storage already created.
     */
    public static String storageNamePrefix = "map_locate_";
    private static LocateStorage instance;
    private StorageCenter storage;
    private StorageManager storageManager;

    private LocateStorage(Context context) {
        storage = StorageCenter.getInstance(context,
                storageNamePrefix + DeviceIdProvider.getInstance(context).getDeviceId(), 1);
        storageManager = StorageManager.from(storage);
    }

    /**
     * synchronized, so concurrent first calls build only one instance, and later contexts are
     * ignored.
     */
    public static synchronized LocateStorage getInstance(Context context) {
        if (instance == null) {
            instance = new LocateStorage(context);
        }
        return instance;
    }


    public StorageManager getStorageManager() {
        return storageManager;
    }
}
