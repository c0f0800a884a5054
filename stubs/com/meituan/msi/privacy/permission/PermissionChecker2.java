// Stand-in for the MSI SDK's PermissionChecker2: the permission checker handed to the interceptor
// chains (the privacy SDK it fronts is not available here).
package com.meituan.msi.privacy.permission;

import com.meituan.msi.provider.DeviceProvider;

public class PermissionChecker2 {
    private final int bizId;

    public PermissionChecker2(int bizId, DeviceProvider deviceProvider, PermissionProvider permissionProvider) {
        this.bizId = bizId;
    }
}
