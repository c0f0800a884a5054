package com.dianping.util;

import android.net.Uri;

public class UrlUtils {
    /** The path of {@code url}, "" when it has none or cannot be parsed. */
    public static String getPath(String url) {
        if (url == null) {
            return "";
        }
        String path = Uri.parse(url).getPath();
        return path == null ? "" : path;
    }
}
