/*
 * Reads facts about the host app from an Android Context: whether it is debuggable, its version
 * name and code, and an APP_NAME meta-data value. Each getter catches every exception from the
 * package lookup and returns a fallback string instead of failing, and a null context also yields
 * a fallback.
 */
package com.dianping.codelog.Utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class AppUtils {

    public static boolean isDebug(final Context context) {
        if (null != context) {
            ApplicationInfo appInfo = context.getApplicationInfo();
            // A bit test against the manifest's debuggable flag, so a release build with the flag
            // cleared returns false.
            return ((appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }
        return false;
    }

    public static String getVersionName(final Context context) {
        // Stays "" when the context is null or the package lookup throws.
        String versionName = "";
        if (null != context) {
            try {
                PackageManager pm = context.getPackageManager();
                PackageInfo pi = pm.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);
                versionName = pi.versionName;
            } catch (Exception e) {
            }
        }
        return versionName;
    }

    public static String getVersionCode(final Context context) {
        // The fallbacks differ: a failed lookup returns "0", while a null context returns "".
        String versionCode = "0";
        if (null != context) {
            try {
                PackageManager pm = context.getPackageManager();
                PackageInfo pi = pm.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);
                // The integer code becomes text, for example 42 gives "42".
                versionCode = String.valueOf(pi.versionCode);
            } catch (Exception e) {
                return versionCode;
            }
        } else {
            versionCode = "";
        }
        return versionCode;
    }

    public static String getApplicationName(final Context context) {
        String appName = "";
        if (null != context) {
            try {
                PackageManager pm = context.getPackageManager();
                ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
                // metaData is null when the manifest declares no meta-data, and the resulting
                // NullPointerException is caught, leaving "".
                appName = ai.metaData.getString("APP_NAME");
                appName = appName == null ? "" : appName;
            } catch (Exception e) {
            }
        }
        return appName;
    }
}
