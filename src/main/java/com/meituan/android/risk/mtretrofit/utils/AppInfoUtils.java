/*
 * Reads the host app's package name and version name from a Context, returning "" for a null
 * Context.
 */
package com.meituan.android.risk.mtretrofit.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class AppInfoUtils {

    public static String getPackageName(Context context) {
        if (context == null) {
            return "";
        }
        return context.getPackageName();
    }

    /**
     * Lookup errors are printed and "" is returned; versionName itself may be null when the
     * package declares none.
     */
    public static String getVersionName(Context context) {
        String versionName = "";
        if (context == null) {
            return versionName;
        }
        PackageManager pm = context.getPackageManager();
        PackageInfo pi;
        try {
            pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

}
