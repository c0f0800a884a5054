/*
 * Tells whether the app's package is missing from the foreground. Above Lollipop it scans the
 * running processes for a foreground one that lists the package; on older releases it reads this
 * process's own importance. Any throwable is reported when an analytics service exists, and the
 * answer falls back to false, not in the background.
 */
package com.sankuai.titans.base.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import com.sankuai.titans.base.ServiceRegistry;
import com.sankuai.titans.protocol.services.AnalyticsService;

import java.util.List;

public class ProcessUtils {
    public static boolean isInBackground(final Context context) {
        try {
            final ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                List<ActivityManager.RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();
                // Returns false as soon as a foreground process lists this package; a full scan
                // with no match counts as background.
                for (ActivityManager.RunningAppProcessInfo result : runningProcesses) {
                    if (result.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        for (String activeProcess : result.pkgList) {
                            if (activeProcess.equals(context.getPackageName())) {
                                return false;
                            }
                        }
                    }
                }
                return true;
            } else {
                ActivityManager.RunningAppProcessInfo myProcess = new ActivityManager.RunningAppProcessInfo();
                // getMyMemoryState fills in this process's own state, so only its importance is
                // checked.
                ActivityManager.getMyMemoryState(myProcess);
                if (myProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return false;
                }
                return true;
            }
        } catch (Throwable e) {
            AnalyticsService service = ServiceRegistry.getInstance().getAnalyticsService();
            if (service != null)
                service.reportError("ProcessUtils", "isBackground", e);
            return false;
        }
    }
}
