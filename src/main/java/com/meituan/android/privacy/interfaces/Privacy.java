package com.meituan.android.privacy.interfaces;

import android.content.Context;

import com.meituan.android.privacy.impl.permission.PermissionRequestHelper;

/**
 * Entry to the privacy SDK: the permission guard, and system services wrapped so that each use
 * is made under a business token (the caller's id for the privacy records).
 */
public final class Privacy {
    private Privacy() {
    }

    public static PermissionGuardService createPermissionGuard() {
        return PermissionRequestHelper.getInstance();
    }

    public static MtSensorManager createSensorManager(Context context, String token) {
        return new MtSensorManager(context, token);
    }

    public static MtTelephonyManager createTelephonyManager(Context context, String token) {
        return new MtTelephonyManager(context, token);
    }

    public static MtWifiManager createWifiManager(Context context, String token) {
        return new MtWifiManager(context, token);
    }

    public static PrivacyContentResolver createContentResolver(Context context, String token) {
        return new PrivacyContentResolver(context, token);
    }

    public static LocationManager createLocationManager(Context context, String token) {
        return new LocationManager(context, token);
    }

    /** Opens camera {@code cameraId}; null when it cannot be opened. */
    public static MtCamera createCamera(String token, int cameraId) {
        return MtCamera.open(token, cameraId);
    }
}
