/*
 * Multi-permission entry that applies only from a given API level: below sdkThreshold it reports
 * not granted and no rationale, and at or above it behaves like MultiPermission. The threshold
 * defaults to 0, so nothing is gated until setSdkThreshold is called.
 */
package com.meituan.android.privacy.interfaces.def.permission;

import android.os.Build;
import android.support.annotation.NonNull;

import com.meituan.android.privacy.interfaces.PermissionGuard;

import java.util.List;

public class SdkGatedPermission extends MultiPermission {

    private int sdkThreshold = 0;

    public SdkGatedPermission(@NonNull PermissionGuard guard, @NonNull String name, @NonNull String groupName, @NonNull List<String> permissionList) {
        super(guard, name, groupName, permissionList);
    }

    @Override
    public boolean checkPermission(boolean checkRuntime) {
        if (Build.VERSION.SDK_INT >= sdkThreshold) {
            return super.checkPermission(checkRuntime);
        }
        return false;
    }

    @Override
    public boolean shouldShowRationale() {
        // Compares with >= as in checkPermission, so both checks apply at the same API levels.
        if (Build.VERSION.SDK_INT >= sdkThreshold) {
            return super.shouldShowRationale();
        }
        return false;
    }

    public boolean isSdkAboveThreshold() {
        // Strictly greater: with a threshold of 29 this is false on API 29 and true from API 30.
        return Build.VERSION.SDK_INT > sdkThreshold;
    }

    public SdkGatedPermission setSdkThreshold(int sdkThreshold) {
        this.sdkThreshold = sdkThreshold;
        return this;
    }
}
