/*
 * Shows toast messages through a given activity's UI thread, so the methods may be called from any
 * thread. showError and showMessage forward to the default-duration and short variants. A null
 * activity makes every call do nothing.
 */
package com.dianping.communication.utils;

import android.app.Activity;
import android.os.Build;
import android.view.Gravity;
import android.widget.Toast;

import com.dianping.parrot.kit.commons.BellKit;
import com.sankuai.meituan.android.ui.widget.CustomToast;

public class ToastUtils {

    public static void showToastDefault(final Activity activity, final String message) {
        showToast(activity, message, -1);
    }

    public static void showToastShort(final Activity activity, final String message) {
        showToast(activity, message, Toast.LENGTH_SHORT);
    }

    public static void showError(final Activity activity, final String message) {
        showToastDefault(activity, message);
    }

    public static void showMessage(final Activity activity, final String message) {
        showToastShort(activity, message);
    }

    /**
     * Below Android O a platform Toast is made on BellKit.context rather than on the activity.
     * From O onward a CustomToast is placed horizontally centered at the bottom, with a 50 dp
     * bottom margin converted to pixels for the activity.
     */
    public static void showToast(final Activity activity, final String message, final int duration) {
        if (null != activity) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        Toast.makeText(BellKit.context, message, duration).show();
                    } else {
                        CustomToast customToast = new CustomToast(activity, message, duration);
                        CustomToast customToast2 = customToast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM).setMargins(0, 0, 0, CustomToast.dp2px(activity, 50.0F));
                        customToast2.show();
                    }
                }
            });
        }
    }
}
