// Stand-in for the share SDK's ImageUrlUtils (not among the sources): image addresses for loading.
package com.sankuai.android.share.util;

import android.text.TextUtils;

public class ImageUrlUtils {

    /** The address to load: trimmed, and a scheme-relative one ("//host/...") given https. */
    public static String formatUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        String trimmed = url.trim();
        return trimmed.startsWith("//") ? "https:" + trimmed : trimmed;
    }
}
