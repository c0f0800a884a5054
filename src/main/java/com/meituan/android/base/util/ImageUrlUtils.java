package com.meituan.android.base.util;

import android.text.TextUtils;

/**
 * Image links for shares.
 */
public final class ImageUrlUtils {
    private ImageUrlUtils() {
    }

    /** A link with no scheme gets http, so the share channel can fetch it; null stays null. */
    public static String formatUrl(String url) {
        if (TextUtils.isEmpty(url) || url.contains("://")) {
            return url;
        }
        return "http://" + (url.startsWith("//") ? url.substring(2) : url);
    }

    /** The same as formatUrl, for the builders that call it by this name. */
    public static String formatImageUrl(String url) {
        return formatUrl(url);
    }
}
