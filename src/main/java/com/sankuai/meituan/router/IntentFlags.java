/*
 * Provides static helpers that read and write the inner_jump and cold_launch boolean extras on an
 * Intent, both of which RouteInstrumentation sets on every intent it starts.
 */
package com.sankuai.meituan.router;

import android.content.Intent;

public class IntentFlags {
    //表示是内跳
    public static boolean isInnerJump(Intent intent) {
        return intent.getBooleanExtra("inner_jump", false);
    }

    //冷启动
    public static void setColdLaunch(Intent intent, boolean value) {
        intent.putExtra("cold_launch", value);
    }

    //设置内跳标识
    public static void setInnerJump(Intent intent, boolean value) {
        intent.putExtra("inner_jump", value);
    }
}
