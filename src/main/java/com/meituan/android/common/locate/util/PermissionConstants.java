package com.meituan.android.common.locate.util;

import android.Manifest;

public final class PermissionConstants {
    public static final String[] LOCATION_PERMISSIONS = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    private PermissionConstants() {
    }
}
