// Stand-in for the RN common library's PermissionHelper (not among the sources).
package com.meituan.rn.common.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

public class PermissionHelper {
    public static final PermissionHelper helper = new PermissionHelper();

    public boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
