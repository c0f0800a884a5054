package com.dianping.picasso;

import android.content.Context;

/**
 * Converts pixel sizes to the dp that a Picasso page's script works in.
 */
public class PicassoTextUtils {

    public static float px2dip(Context context, float px, boolean useDpScale) {
        return px / context.getResources().getDisplayMetrics().density;
    }
}
