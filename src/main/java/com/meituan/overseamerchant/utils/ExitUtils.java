/*
 * Implements press-back-twice-to-quit with one static timestamp shared by every caller.
 */
package com.meituan.overseamerchant.utils;

import android.content.Context;

import com.meituan.overseamerchant.R;

public class ExitUtils {
    private static long lastBackPressTime = -1;

    public static void exitOnDoubleBack(Context context) {
        long currentTimestamp = System.currentTimeMillis();
        // A press more than 2000 ms after the last recorded one shows the prompt and records its
        // time, while a press within 2000 ms ends the process; the initial -1 makes the first
        // press always show the prompt.
        if (currentTimestamp - lastBackPressTime > 2000) {
            lastBackPressTime = currentTimestamp;
            ToastUtils.INSTANCE.showToast(context, context.getString(R.string.click_once_more_to_quit));
        } else {
            System.exit(0);
        }
    }
}
