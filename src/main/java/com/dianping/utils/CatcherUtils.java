/*
 * Stateless Android helpers used around crash handling. They check which process and thread the
 * code runs on, whether an intent resolves to an activity, and whether the app is in the
 * background. They also build a launch intent and start activities. The overloads taking a URL
 * string or a class each build an intent and delegate to the overload taking an Intent, so null
 * checks and resolution logic live in one place.
 */
package com.dianping.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;

import java.util.List;

public class CatcherUtils {
    public static boolean isMainProcess(Context context)  {
        try {
            ActivityManager am = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
            String mainProcessName = context.getPackageName();
            int myPid = android.os.Process.myPid();
            // The process counts as main only if it is this very process and its name equals the
            // package name; secondary processes usually carry a suffix after the package name.
            for (ActivityManager.RunningAppProcessInfo info : processInfos) {
                if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                    return true;
                }
            }
        }catch(Exception e){
            // Any failure, such as a null process list, falls through to false.
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isMainThread() {
        // True only on the thread whose looper is the application's main looper; threads without a
        // looper get null and so yield false.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static boolean isIntentAvailable(final Context context, final String url) {
        boolean ret = false;
        if (TextUtils.isEmpty(url)) {
            return ret;
        }
        // A non-empty URL becomes an implicit VIEW intent.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        ret = isIntentAvailable(context, intent);
        return ret;
    }

    public static boolean isIntentAvailable(final Context context, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        return isIntentAvailable(context, intent);
    }

    public static boolean isIntentAvailable(final Context context, final Intent intent) {
        boolean ret = false;
        if (context == null || intent == null) {
            return ret;
        }
        List<ResolveInfo> resolveInfo = context.getApplicationContext().getPackageManager()
                .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (resolveInfo.size() > 0) {
            ret = true;
        }
        return ret;
    }

    public static boolean isAppInBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();

        // A null process list is taken to mean background.
        if (appProcesses != null) {
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                if (appProcess.processName.equals(context.getPackageName())) {
                    // The first entry named like the package decides: only IMPORTANCE_BACKGROUND
                    // counts, so cached or service importance levels report false.
                    return appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
                }
            }
            // own process not listed
            return false;
        }
        return true;
    }

    public static Intent getLaunchIntent(final Context context) {
        Intent intent = context.getApplicationContext().getPackageManager()
                .getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) {
            // NEW_TASK with CLEAR_TASK makes the launch replace any existing task of the app with
            // a fresh root activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        // Null when the package has no launcher activity.
        return intent;
    }

    public static void startActivity(final Context context, final String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(context, intent);
    }

    public static void startActivity(final Context context, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        startActivity(context, intent);
    }

    public static void startActivity(final Context context, final Intent intent) {
        // A null intent is ignored rather than passed on.
        if (intent != null)
            context.startActivity(intent);
    }

}
