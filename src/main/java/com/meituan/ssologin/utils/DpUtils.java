package com.meituan.ssologin.utils;

import android.content.Context;

/**
 * Converts density-independent pixels to pixels on the given context's screen.
 */
public final class DpUtils {

    private DpUtils() {
    }

    public static int dipToPx(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
