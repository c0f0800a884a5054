/*
 * Reports whether permissions are granted to the app as a map from permission name to the string
 * "true" or "false". A non-empty permissionID checks just that name, whether or not the app
 * requests it; otherwise every permission requested by the app's own package is checked. A missing
 * context, package info or requested-permission list raises RuntimeException instead of returning
 * an empty map.
 */
package com.meituan.android.common.holmes.scanner;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v4.content.e;
import android.text.TextUtils;

import com.meituan.android.common.holmes.HolmesSettings;

import java.util.HashMap;
import java.util.Map;

public class PermissionScanner {

    public static Map<String, String> checkPermissions(String permissionID) {
        if (HolmesSettings.getContext() == null) {
            throw new RuntimeException("context is null");
        }

        Map<String, String> result = new HashMap<>();

        if (!TextUtils.isEmpty(permissionID)) {
            String ret;
            if (e.a(HolmesSettings.getContext(), permissionID) != PackageManager.PERMISSION_GRANTED) {
                ret = "false";
            } else {
                ret = "true";
            }
            result.put(permissionID, ret);
            return result;
        }

        PackageManager pm = HolmesSettings.getContext().getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = pm.getPackageInfo(HolmesSettings.getContext().getPackageName(), PackageManager.GET_PERMISSIONS);
        } catch (PackageManager.NameNotFoundException e) {
        }
        if (packageInfo == null) {
            throw new RuntimeException("PackageInfo is null");
        }
        String[] permissions = packageInfo.requestedPermissions;
        if (permissions == null) {
            throw new RuntimeException("no permissions");
        }
        Context context = HolmesSettings.getContext();
        for (String permission : packageInfo.requestedPermissions) {
            // Empty entries are skipped, and a repeated name just overwrites the same key.
            if (!TextUtils.isEmpty(permission)) {
                String ret;
                if (e.a(context, permission) == PackageManager.PERMISSION_GRANTED) {
                    ret = "true";
                } else {
                    ret = "false";
                }
                result.put(permission, ret);
            }
        }

        return result;
    }

}
