/*
 * Static helpers that read facts about the running Android app and process from a Context. Version
 * name, version code and the APP_NAME meta-data are looked up through the PackageManager on every
 * call, and lookup failures are swallowed so that callers get a fallback string instead. The
 * process name is resolved once and cached in a static field, and isMainProcess builds on that
 * cached name. execCommand is separate: it runs an external program and returns what it printed to
 * standard output.
 */
package com.dianping.util;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.List;

public class AppUtils {

    /**
     * 判断是不是开发模式
     *
     * @param context
     * @return
     */
    public static boolean isDebugApk(Context context) {
        // A null context gives false; otherwise the debuggable bit of the application flags
        // decides.
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static String getVersionName(Context context) {
        String version = "";
        if (context == null) {
            return version;
        }
        // If the package lookup throws, the empty string set above is returned; otherwise
        // versionName is returned as stored.
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            version = info.versionName;
        } catch (Exception e) {
        }
        return version;
    }

    public static String getVersionCode(Context context) {
        if (context == null) {
            return "";
        }
        // A null context yields "" but a failed lookup yields "0", so the two cases stay
        // distinguishable; a versionCode of 1203 comes back as "1203".
        String version = "0";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            version = String.valueOf(info.versionCode);
        } catch (Exception e) {
        }
        return version;
    }

    public static String getApplicationName(Context context) {
        String appName = "";
        if (context == null) {
            return appName;
        }
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            // When the manifest declares no meta-data, metaData is null and the resulting
            // exception is caught, leaving "".
            appName = info.metaData.getString("APP_NAME");
            if (appName == null) {
                appName = "";
            }
        } catch (Exception e) {
        }
        return appName;
    }

    /**
     * Shared cache for getProcessName; an empty value means "not resolved yet", so a failed lookup
     * is simply retried on the next call.
     */
    private static String processName = "";

    public static String getProcessName(Context context) {
        if (TextUtils.isEmpty(processName) && context != null) {
            try {
                int processId = android.os.Process.myPid();
                ActivityManager mActivityManager = (ActivityManager) context.getApplicationContext()
                        .getSystemService(Context.ACTIVITY_SERVICE);
                if (mActivityManager != null) {
                    List<RunningAppProcessInfo> runningApps = mActivityManager.getRunningAppProcesses();
                    // The loop does not stop at a match, so the last entry with this pid wins; a
                    // null list ends in the caught exception and leaves the cache empty.
                    for (RunningAppProcessInfo appProcess : runningApps) {
                        if (appProcess.pid == processId) {
                            processName = appProcess.processName;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return processName;
    }

    /**
     * 判断当前进程是否是主进程
     *
     * @param context 上下文
     * @return 是否是主进程
     */
    public static boolean isMainProcess(Context context) {
        // A missing context is treated as the main process, so callers fall back to main-process
        // behaviour.
        if (context == null)
            return true;
        String processName = AppUtils.getProcessName(context);
        String packageName = null;
        try {
            packageName = context.getApplicationContext().getPackageName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If either name could not be found, the process is also assumed to be the main one.
        if (TextUtils.isEmpty(processName) || TextUtils.isEmpty(packageName))
            return true;
        // The main process is named after the package, so a secondary process such as "pkg:push"
        // does not match "pkg".
        return packageName.equals(processName);
    }


    /**
     * Runs cmd directly through Runtime.exec, not through a shell, and returns its standard
     * output, or null on any exception; the process is destroyed in the finally block on every
     * path.
     */
    public static String execCommand(String cmd) {
        Process pp = null;
        try {
            pp = Runtime.getRuntime().exec(cmd);
            InputStreamReader ir = new InputStreamReader(pp.getInputStream());
            BufferedReader bf = new BufferedReader(ir);
            char[] buffer = new char[5000];
            int len;
            StringBuffer result = new StringBuffer();
            // Output is drained fully before waitFor, so the child cannot stall on a full output
            // pipe; read returns -1 at end of stream, which ends the loop.
            while ((len = bf.read(buffer)) > 0) {
                result.append(buffer, 0, len);
            }
            bf.close();
            pp.waitFor();
            return result.toString();
        } catch (Exception e) {
            return null;
        } finally {
            if (pp != null) {
                pp.destroy();
            }
        }
    }
}
