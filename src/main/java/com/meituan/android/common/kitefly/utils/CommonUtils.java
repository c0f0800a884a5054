/*
 * Reads app and device facts from Android system services: Wi-Fi state, version name, package
 * name, SIM operator code, the "kitefly_token" manifest value and the current process name. Each
 * public obtain method caches its result in a static field. It calls its private Inner method only
 * while that field is null or empty, so a failed lookup is tried again on the next call. The Inner
 * methods swallow errors and fall back to an empty string.
 */
package com.meituan.android.common.kitefly.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * Common function to get info from system api
 */
public class CommonUtils {
    private static String PACKAGE_NAME;
    private static String APP_VERSION;
    private static String MCCMNC;
    /**
     * Public, so code elsewhere may set it; obtainProcessName then returns any non-empty value
     * found here without doing a lookup.
     */
    public static String PROCESSNAME;
    public static String TOKEN;

    /**
     * True only for an active network of Wi-Fi type that is also available. A null context, no
     * active network or any throw gives false. Unlike the obtain methods, the result is not
     * cached.
     */
    public static boolean isWifiConnected(Context context) {
        boolean isWifi = false;
        if (context != null) {
            try {
                ConnectivityManager connectivityManager = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = connectivityManager
                        .getActiveNetworkInfo();
                Binder.flushPendingCommands();
                if ((networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI)
                        && networkInfo.isAvailable())
                    isWifi = true;
            } catch (Throwable e) {
            }
        }
        return isWifi;
    }

    public static String obtainAppVersion(Context context){
        if(TextUtils.isEmpty(APP_VERSION)){
            APP_VERSION = obtainAppVersionInner(context);
        }
        return APP_VERSION;
    }

    private static String obtainAppVersionInner(Context context) {
        String appversion = "";
        if (context == null)
            return appversion;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageInfo(
                    context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            appversion = info.versionName;
        } catch (Exception e) {
        }
        return appversion;
    }

    public static String obtainPackageName(Context context) {
        if (TextUtils.isEmpty(PACKAGE_NAME)) {
            PACKAGE_NAME = obtainPackageNameInner(context);
        }
        return PACKAGE_NAME;
    }

    private static String obtainPackageNameInner(Context context) {
        String packageName = null;
        if(context == null) {
            return "";
        }
        try{
            packageName = context.getApplicationContext().getPackageName();
        }catch (Exception e){
            packageName = "";
        }
        return packageName;
    }

    public static String obtainMccmnc(Context context){
        if(TextUtils.isEmpty(MCCMNC)){
            MCCMNC = obtainMccmncInner(context);
        }
        return MCCMNC;
    }

    private static String obtainMccmncInner(Context context){
        String mccmnc ="";
        try{
            if (context == null) {
                return mccmnc;
            }
            TelephonyManager mTelephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // getSimOperator gives the MCC digits followed by the MNC digits, or empty when no SIM
            // is usable. In that case "" is kept and obtainMccmnc retries on a later call.
            if(!TextUtils.isEmpty(mTelephonyManager.getSimOperator())){
                mccmnc = mTelephonyManager.getSimOperator();
            }
        } catch (Exception e){}
        return mccmnc;
    }

    public static String obtainToken(Context context){
        if(TextUtils.isEmpty(TOKEN)){
            TOKEN = obtainTokenInner(context);
        }
        return TOKEN;
    }

    private static String obtainTokenInner(Context context){
        String token = "";
        if(context == null)
            return token;
        try{
            // With no meta-data in the manifest, metaData is null and the getString call below
            // throws; the catch turns that into "".
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            token = info.metaData.getString("kitefly_token");
            // the token itself is not written to the log
            Logw.d(Logw.TAG, TextUtils.isEmpty(token) ? "token empty" : "token loaded");
        }catch(Throwable e){
            e.printStackTrace();
            token = "";
        }
        return token;
    }

    public static String obtainProcessName(Context context){
        if(TextUtils.isEmpty(PROCESSNAME)){
            PROCESSNAME = obtainProcessNameInner(context);
        }

        return PROCESSNAME;
    }

    private static String obtainProcessNameInner(Context context) {
        String processName = "";
        if(context == null)
            return processName;
        try{
            int pid = android.os.Process.myPid();
            ActivityManager mActivityManager = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager
                    .getRunningAppProcesses()) {
                // Matches this process's pid against the running app processes. If no entry
                // matches, or a null list makes the loop throw, the name stays "".
                if (appProcess.pid == pid) {
                    processName = appProcess.processName;
                    break;
                }
            }
        }catch (Throwable e){
            e.printStackTrace();
            processName = "";
        }
        return processName;
    }


}
