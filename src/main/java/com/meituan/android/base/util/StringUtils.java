package com.meituan.android.base.util;

import android.text.TextUtils;

/**
 * Text helpers of the share builders.
 */
public final class StringUtils {
    private StringUtils() {
    }

    /**
     * The deal title without a leading brand name and the separator after it, so the brand is not
     * written twice: "Noodle Bar: Lunch set" with brand "Noodle Bar" gives "Lunch set".
     */
    public static String formatDealTitle(String title, String brandName) {
        if (TextUtils.isEmpty(title)) {
            return "";
        }
        String formatted = title.trim();
        if (!TextUtils.isEmpty(brandName) && formatted.startsWith(brandName)) {
            formatted = formatted.substring(brandName.length()).replaceFirst("^[:：,，\\s]+", "");
        }
        return formatted;
    }
}
