/*
 * Shows snackbar-style toasts anchored to an Activity's content view or to a given view, with
 * short and long wrappers over the two showToast overloads.
 */
package com.sankuai.meituan.android.knb.util;

import android.app.Activity;
import android.view.View;

import com.sankuai.meituan.android.knb.KNBWebManager;
import com.sankuai.meituan.android.ui.widget.SnackbarBuilder;

public final class UIUtil {

    /**
     * A failure while building or showing the snackbar is swallowed in release builds. When
     * KNBWebManager.isDebug() is true it is rethrown, so such problems surface only during
     * development.
     */
    public static void showToast(Activity activity, CharSequence content, int duration) {
        try {
            new SnackbarBuilder(activity, content, duration).show();
        } catch (Throwable e){
            if(KNBWebManager.isDebug()) {
                throw e;
            }
        }
    }

    /**
     * Same debug-only rethrow rule as the Activity overload. A null view or null content makes the
     * builder skip creation, so nothing is shown.
     */
    public static void showToast(View view, CharSequence content, int duration) {
        try {
            new SnackbarBuilder(view, content, duration).show();
        } catch (Throwable e){
            if(KNBWebManager.isDebug()) {
                throw e;
            }
        }
    }

    /**
     * 短时间显示Toast
     * @param content　显示内容
     */
    public static void showShortToast(Activity activity, CharSequence content) {
        // Passes SnackbarBuilder.LENGTH_SHORT, -1, straight through as the duration.
        showToast(activity, content, SnackbarBuilder.LENGTH_SHORT);
    }

    /**
     * 长时间显示Toast
     * @param content 显示内容
     */
    public static void showLongToast(Activity activity, CharSequence content) {
        // Passes SnackbarBuilder.LENGTH_LONG, 0, straight through as the duration.
        showToast(activity, content, SnackbarBuilder.LENGTH_LONG);
    }

    /**
     * 短时间显示Toast
     * @param content　显示内容
     */
    public static void showShortToast(View view, CharSequence content) {
        showToast(view, content, SnackbarBuilder.LENGTH_SHORT);
    }

    /**
     * 长时间显示Toast
     * @param content 显示内容
     */
    public static void showLongToast(View view, CharSequence content) {
        showToast(view, content, SnackbarBuilder.LENGTH_LONG);
    }
}
