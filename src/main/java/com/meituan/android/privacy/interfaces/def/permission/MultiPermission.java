/*
 * Permission entry backed by a list of system permissions. It counts as granted only when Sys
 * reports all of them granted, and needs a rationale as soon as any one of them does.
 */
package com.meituan.android.privacy.interfaces.def.permission;

import android.support.annotation.NonNull;

import com.meituan.android.privacy.interfaces.PermissionGuard;

import java.util.List;

public class MultiPermission extends AbstractPermission {

    @NonNull
    private final List<String> permissionList;

    public MultiPermission(@NonNull PermissionGuard guard, @NonNull String name, @NonNull String groupName, @NonNull List<String> permissionList) {
        super(guard, name, groupName);
        this.permissionList = permissionList;
    }

    @Override
    public String[] getPermissions() {
        // Returns a fresh array on each call; an empty list gives an empty array, which
        // hasPermissions rejects with IllegalArgumentException.
        return permissionList.toArray(new String[0]);
    }

    @Override
    public boolean checkPermission(boolean checkRuntime) {
        return guard.getSys().hasPermissions(checkRuntime, getPermissions());
    }

    @Override
    public boolean shouldShowRationale() {
        for (String s : permissionList) {
            if (guard.getSys().shouldShowRationale(s)) {
                return true;
            }
        }
        return false;
    }
}
