package com.meituan.epassport.base.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

/**
 * Shows one message at a time; a new message replaces the one on screen.
 */
public final class ToastUtils {

    private static Toast current;

    private ToastUtils() {
    }

    public static void show(Context context, String message) {
        if (context == null || TextUtils.isEmpty(message)) {
            return;
        }
        dismiss();
        current = Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT);
        current.show();
    }

    /**
     * The anchor view only says which screen asks; the message shows as a plain toast.
     */
    public static void show(Context context, String message, View anchor) {
        show(context, message);
    }

    public static void dismiss() {
        if (current != null) {
            current.cancel();
            current = null;
        }
    }
}
