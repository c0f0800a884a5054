/*
 * Shows a "press again to quit" toast on a back press and ends the whole process when a second
 * press comes within two seconds.
 */
package com.meituan.overseamerchant.utils;

import android.content.Context;

import com.meituan.epassport.utils.ToastUtil;
import com.meituan.overseamerchant.R;

public class BackPressUtils {

    private static long sLastBackTime = -1;

    public static void quit(Context context) {

        final long MY_MILLIES = System.currentTimeMillis();
        final long BACK_PRESS_INTERVAL = 2000;

        // The first press always takes this branch because the stored time starts at -1; a press
        // exactly 2000 ms later counts as the second press.
        if (MY_MILLIES - sLastBackTime > BACK_PRESS_INTERVAL) {
            sLastBackTime = MY_MILLIES;
            ToastUtil.show(context, context.getString(R.string.click_once_more_to_quit));
        } else {
            System.exit(0);
        }

    }

}
