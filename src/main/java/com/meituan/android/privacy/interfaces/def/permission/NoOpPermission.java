/*
 * Permission entry with no system permission behind it: it always counts as granted, never asks
 * for a rationale, and returns null instead of an array from getPermissions.
 */
package com.meituan.android.privacy.interfaces.def.permission;

import android.support.annotation.NonNull;

import com.meituan.android.privacy.interfaces.PermissionGuard;

public class NoOpPermission extends AbstractPermission {

    public NoOpPermission(@NonNull PermissionGuard guard, @NonNull String name, @NonNull String groupName) {
        super(guard, name, groupName);
    }

    @Override
    public String[] getPermissions() {
        return null;
    }

    @Override
    public boolean checkPermission(boolean checkRuntime) {
        return true;
    }

    @Override
    public boolean shouldShowRationale() {
        return false;
    }
}
