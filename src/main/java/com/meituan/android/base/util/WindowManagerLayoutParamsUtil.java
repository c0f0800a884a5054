/*
 * Sets a window's type after replacing the legacy phone, priority-phone, system-alert,
 * system-overlay and system-error types with TYPE_APPLICATION_OVERLAY on API 26 and above; every
 * other type is stored unchanged.
 */
package com.meituan.android.base.util;

import android.os.Build;
import android.support.annotation.NonNull;
import android.view.WindowManager;

public class WindowManagerLayoutParamsUtil {

    public static void setType(@NonNull WindowManager.LayoutParams layoutParams, int type) {
        // Example: TYPE_PHONE becomes TYPE_APPLICATION_OVERLAY on API 26 but stays TYPE_PHONE on
        // API 25.
        if (Build.VERSION.SDK_INT >= 26) {
            switch (type) {
                case WindowManager.LayoutParams.TYPE_PHONE:
                case WindowManager.LayoutParams.TYPE_PRIORITY_PHONE:
                case WindowManager.LayoutParams.TYPE_SYSTEM_ALERT:
                case WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY:
                case WindowManager.LayoutParams.TYPE_SYSTEM_ERROR:
                    type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                    break;
                default:
                    break;
            }
        }

        if (layoutParams != null) {
            layoutParams.type = type;
        }
    }
}
