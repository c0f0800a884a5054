/*
 * Keeps SDK-wide identity values as static fields set by callers, plus a lazily built singleton
 * holding the host package name and version name. getUserId combines the override with an id
 * stored in preferences and drops any prefix before a colon.
 */
package com.meituan.android.common.locate.provider;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.meituan.android.common.locate.util.LocationUtils;
import com.meituan.android.common.locate.util.LogUtils;

public class AppInfo2 {
    private static AppInfo2 instance = null;
    private static String token = "";
    private static String userIdOverride = "";
    private static String appKey;
    private static int sdkCode = 0;
    private static int gpsQuality = 0;

    public String packageName;
    public String versionName;

    /**
     * With a null context both fields stay null; a failed package lookup is logged and leaves
     * versionName null.
     */
    private AppInfo2(Context context) {
        if(context == null){
            return;
        }
        packageName = context.getPackageName();
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(packageName, 0);
            versionName = pi.versionName;
        } catch (Exception e) {
            LogUtils.log(getClass(), e);
        }
    }

    public static String getAppKey() {
        return appKey;
    }

    /**
     * Only the first call's context is used and later contexts are ignored, so a first call with
     * null keeps an empty instance for the life of the process.
     */
    public static synchronized AppInfo2 getInstance(Context context) {
        if (instance == null) {
            instance = new AppInfo2(context);
        }
        return instance;
    }

    public static int getGpsQuality() {
        return gpsQuality;
    }

    public static String getUserIdOverride() {
        return userIdOverride;
    }

    /**
     * The override wins when it is non-empty; otherwise the id comes from shared preferences
     * through LocationUtils.
     */
    public static String getUserId() {
        String userId;
        if (TextUtils.isEmpty(userIdOverride)) {
            userId = LocationUtils.getUseridFromSP();
        } else {
            userId = userIdOverride;
        }
        if (TextUtils.isEmpty(userId)) {
            return "";
        } else {
            // Returns the second colon-separated part: "abc:123" gives "123", "a:b:c" gives "b",
            // and "abc:" gives "" because split drops the trailing empty part.
            if (userId.contains(":")) {
                String[] strings = userId.split(":");
                if (strings != null && strings.length > 1 && !TextUtils.isEmpty(strings[1])) {
                    return strings[1];
                } else {
                    return "";
                }
            } else {
                return userId;
            }
        }
    }

    public static String getToken() {
        return token;
    }

    public static void setAppKey(String key) {
        appKey = key;
    }

    public static void setSdkCode(int sdkCode) {
        AppInfo2.sdkCode = sdkCode;
    }

    public static void setUserIdOverride(String userId) {
        userIdOverride = userId;
    }

    public static void setToken(String token) {
        AppInfo2.token = token;
    }
}
