package com.sankuai.meituan.android.knb.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.sankuai.meituan.android.ui.widget.CustomToast;
import com.sankuai.titans.protocol.utils.DeviceInfo;
import com.sankuai.titans.protocol.utils.ProtocolDeviceUtils;

/**
 * Toast工具类
 *
 */
public final class ToastUtils {

    public static int getStatusBarHeight(Context context) {
        return ProtocolDeviceUtils.getStatusBarHeight(context);
    }

    public static boolean isActivityAlive(Activity activity) {
        return DeviceInfo.isActivityAlive(activity);
    }

    /**
     * show short toast
     */
    public static void showShortToast(Activity context, CharSequence msg) {
        // 0 asks CustomToast for the short duration.
        showToast(context, msg, 0);
    }

    /**
     * show short toast on the edge of a view
     */
    public static void showShortToastOnView(View anchor, CharSequence msg) {
        showToastOnView(anchor, msg, 0);
    }

    /**
     * show long toast
     */
    public static void showLongToast(Activity context, CharSequence msg) {
        // -1 asks CustomToast for the long duration.
        showToast(context, msg, -1);
    }

    /**
     * show long toast on the edge of a view
     */
    public static void showLongToastOnView(View anchor, CharSequence msg) {
        showToastOnView(anchor, msg, -1);
    }

    /**
     * show toast
     */
    public static void showToast(Activity context, CharSequence msg, int duration) {
        // Any Throwable from building or showing the toast is swallowed, so a failed toast never
        // reaches the caller.
        try {
            (new CustomToast(context, msg, duration)).show();
        } catch (Throwable e) {
        }
    }

    /**
     * show toast on the edge of a view
     */
    public static void showToastOnView(View anchor, CharSequence message, int duration) {
        // As in showToast, failures are swallowed.
        try {
            (new CustomToast(anchor, message, duration)).show();
        } catch (Throwable e) {
        }
    }
}
