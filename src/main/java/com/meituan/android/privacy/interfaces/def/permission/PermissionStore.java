package com.meituan.android.privacy.interfaces.def.permission;

import android.content.Context;

import com.meituan.android.cipstorage.CIPStorageCenter;

/** The grant flags that the app records itself (read on API 23-25, see Sys.requiresRuntimeCheck). */
public class PermissionStore {
    private static volatile PermissionStore instance;

    public final CIPStorageCenter storage;

    private PermissionStore(Context context) {
        storage = CIPStorageCenter.instance(context, "privacy_permission_flags", 2);
    }

    public static PermissionStore getInstance(Context context) {
        if (instance == null) {
            synchronized (PermissionStore.class) {
                if (instance == null) {
                    instance = new PermissionStore(context);
                }
            }
        }
        return instance;
    }
}
