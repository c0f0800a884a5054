package com.meituan.android.common.dfingerprint.store;

/** The ids the fingerprint service gave this device; sXid stays null until it gives one. */
public class SyncStoreManager {
    public static class Xid {
        public String id;
    }

    public static volatile Xid sXid;
}
