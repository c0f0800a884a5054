package com.meituan.msi.util;

import android.content.res.Resources;

public final class DisplayUtil {
    private DisplayUtil() {
    }

    /** dp to px at the screen's density. */
    public static int dip2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
