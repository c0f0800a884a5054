package com.meituan.android.privacy.interfaces;

/** A permission request handed to a guard service from outside its own flow. */
public class PermissionRequestInfo {
    public String permission;
    public String businessId;
}
