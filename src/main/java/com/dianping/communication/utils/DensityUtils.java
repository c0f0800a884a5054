package com.dianping.communication.utils;

import android.content.Context;

/**
 * Converts between dp and pixels with the screen's density.
 */
public class DensityUtils {

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int px2dip(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dp(Context context, float px) {
        return px2dip(context, px);
    }

    public static int pxToDip(Context context, float px) {
        return px2dip(context, px);
    }

    public static int convertSize(Context context, float px) {
        return px2dip(context, px);
    }
}
