package com.meituan.msi.util;

import android.graphics.Color;

public final class ColorUtils {
    private ColorUtils() {
    }

    /** A page's "#rrggbb" or "#aarrggbb" colour; throws on anything else. */
    public static int parseColor(String color) {
        return Color.parseColor(color);
    }
}
