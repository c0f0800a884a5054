// Stand-in for the MSI SDK's PermissionChecker2: the permission checker handed to the interceptor
// chains (the privacy SDK it fronts is not available here).
package com.meituan.msi.privacy.permission;

import android.content.Context;
import android.content.pm.PackageManager;

import com.meituan.msi.provider.DeviceProvider;

import java.util.ArrayList;
import java.util.List;

public class PermissionChecker2 {
    private final int bizId;

    public PermissionChecker2(int bizId, DeviceProvider deviceProvider, PermissionProvider permissionProvider) {
        this.bizId = bizId;
    }

    /** The Android permission behind an MSI permission name ("Phone.read", "Locate.once"...), or null. */
    static String toAndroidPermission(String name) {
        if (name == null) {
            return null;
        }
        if (name.startsWith("Locate.")) {
            return android.Manifest.permission.ACCESS_FINE_LOCATION;
        }
        return "Phone.read".equals(name) ? android.Manifest.permission.READ_PHONE_STATE : null;
    }

    /** Whether this app holds the Android permission behind the MSI permission name. */
    public static boolean isPermissionGranted(Context context, String name, String token) {
        String permission = toAndroidPermission(name);
        return permission != null && context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** The names among these whose Android permission this app doesn't hold. */
    public static String[] getUngrantedPermissions(Context context, String token, String... names) {
        List<String> ungranted = new ArrayList<>();
        for (String name : names) {
            String permission = toAndroidPermission(name);
            if (permission != null && context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                ungranted.add(name);
            }
        }
        return ungranted.toArray(new String[0]);
    }
}
