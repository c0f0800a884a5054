package com.meituan.uuid;

/** Told when the device UUID changes (from empty to its first value included). */
public interface UUIDChangedListener {
    void notifyChanged(String oldUUID, String currentUUID);
}
