/*
 * Collects app identity for config requests: getHeader builds the unionId and versionName headers
 * that HttpsUtils sends, getVersionName and getApplicationName read package data and fall back to
 * an empty string on failure, and isMainProcess compares the current process name with the package
 * name.
 */
package com.dianping.logreportswitcher.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.dianping.logreportswitcher.IInitParameter;
import com.dianping.logreportswitcher.XLog;

import java.util.HashMap;
import java.util.List;

public class AppUtils {
    private static final String KEY_UNIONID = "unionId";
    private static final String KEY_VERSION_NAME = "versionName";

    /**
     * Returns a fresh map on each call. The unionId header is left out entirely when initParameter
     * is null, and an empty or null id is sent as the literal string "null".
     */
    public static HashMap<String, String> getHeader(Context context, IInitParameter initParameter) {
        HashMap<String, String> headers = new HashMap<>();
        if (initParameter != null) {
            headers.put(KEY_UNIONID, TextUtils.isEmpty(initParameter.getUnionId()) ? "null" : initParameter.getUnionId());
        }
        try {
            headers.put(KEY_VERSION_NAME, getVersionName(context));
        } catch (Exception e) {
            XLog.e("APPUtils", e);
        }
        return headers;
    }

    public static String getVersionName(Context context) {
        String version = "";
        if (context == null) {
            return version;
        }
        // A missing package or any other exception leaves the empty default in place.
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            version = pi.versionName;
        } catch (Exception ignore) {
        }
        return version;
    }

    /**
     * 获取应用名称
     */
    public static String getApplicationName(Context context) {
        String appName = "";
        if (context == null) return appName;
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Reads the APP_NAME meta-data entry from the manifest. If the application has no
            // meta-data bundle, the resulting exception is swallowed and "" is returned.
            appName = applicationInfo.metaData.getString("APP_NAME");
            if (appName == null) {
                appName = "";
            }
        } catch (Exception ignore) {
        }
        return appName;
    }

    /**
     * 判断当前进程是否为主进程
     *
     * @return 主进程返回true
     */
    public static boolean isMainProcess(final Context context) {
        // Any missing input (no context, no ActivityManager, no process list) is treated as the
        // main process.
        if (context == null) return true;
        ActivityManager am = ((ActivityManager) context.getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE));
        if (am == null) return true;
        List<ActivityManager.RunningAppProcessInfo> info = am.getRunningAppProcesses();
        if (info == null) return true;
        String processName = null;
        for (ActivityManager.RunningAppProcessInfo aInfo : info) {
            try {
                if (aInfo.pid == android.os.Process.myPid()) {
                    processName = aInfo.processName;
                    break;
                }
            } catch(Exception e) {
                XLog.e("APPUtils",e);
            }
        }
        // Android names the default process after the package, so a match means main. If no
        // running entry has this pid, processName stays null and the result is false unless the
        // package name is empty.
        if (!TextUtils.isEmpty(context.getPackageName()) && !context.getPackageName().equals(processName)) {
            return false;
        }
        return true;
    }
}
