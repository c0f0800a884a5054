/*
 * Converts dp to pixels by multiplying by the display density and truncating, so 10 dp at density
 * 1.5 gives 15.
 */
package com.meituan.android.mtnb.util;

import android.content.Context;
import android.util.DisplayMetrics;

public class ViewUtils {

    public static int dp2px(Context context, int dip){
        if (context != null) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            float scale = dm.density;
            return (int) (dip * scale);
        }
        // Without a context, the dp value is returned unchanged.
        return dip;
    }
}
