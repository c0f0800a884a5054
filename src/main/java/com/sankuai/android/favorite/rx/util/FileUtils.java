package com.sankuai.android.favorite.rx.util;

import android.content.Context;

/**
 * Size conversions for the favourite views.
 */
public final class FileUtils {
    private FileUtils() {
    }

    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
