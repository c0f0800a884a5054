/*
 * Sets a window's type. On Android O and later, it maps five legacy system window types to
 * TYPE_APPLICATION_OVERLAY. Other types, and older releases, keep the requested value.
 */
package com.dianping.util;

import android.os.Build;
import android.support.annotation.NonNull;
import android.view.WindowManager;

public class WindowManagerLayoutParamsUtils {

    /**
     * 设置 window type，Android O 及以上将已废弃的系统窗口类型替换为 TYPE_APPLICATION_OVERLAY
     */
    public static void setType(@NonNull WindowManager.LayoutParams layoutParams, int type) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && (type == WindowManager.LayoutParams.TYPE_SYSTEM_ALERT
                || type == WindowManager.LayoutParams.TYPE_PHONE
                || type == WindowManager.LayoutParams.TYPE_PRIORITY_PHONE
                || type == WindowManager.LayoutParams.TYPE_SYSTEM_ERROR
                || type == WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY
        )) {
            type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }

        // When layoutParams is null, the call changes nothing.
        if (layoutParams != null) {
            layoutParams.type = type;
        }
    }
}
