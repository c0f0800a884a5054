/*
 * Wraps the single activity-recognition permission, which exists as a runtime permission only from
 * API 29 (Q). Below Q it reports the permission as granted and never asks for a rationale; from Q
 * on it passes both checks to the guard's Sys.
 */
package com.meituan.android.privacy.interfaces.def.permission;

import android.Manifest;
import android.os.Build;
import android.support.annotation.NonNull;

import com.meituan.android.privacy.interfaces.PermissionGuard;

public class ActivityRecognitionPermission extends AbstractPermission {

    public ActivityRecognitionPermission(@NonNull PermissionGuard guard, @NonNull String name, @NonNull String groupName) {
        super(guard, name, groupName);
    }

    @Override
    public String[] getPermissions() {
        return new String[]{Manifest.permission.ACTIVITY_RECOGNITION};
    }

    @Override
    public boolean checkPermission(boolean checkRuntime) {
        // Before Q there is no such runtime permission to grant, so the check passes.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return true;
        }
        return guard.getSys().hasPermissions(checkRuntime, Manifest.permission.ACTIVITY_RECOGNITION);
    }

    @Override
    public boolean shouldShowRationale() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return false;
        }
        return guard.getSys().shouldShowRationale(Manifest.permission.ACTIVITY_RECOGNITION);
    }
}
