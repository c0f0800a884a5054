package com.dianping.titans.utils;

import android.net.Uri;
import android.text.TextUtils;

import java.io.File;

/**
 * A localId names an image file on this device for a page or an RN screen, which can't read the
 * file's path itself: localid://image?path=<absolute path>, plus the size and quality asked for as
 * further query parameters.
 */
public final class LocalIdUtils {
    private static final String SCHEME = "localid";
    private static final String PATH = "path";

    private LocalIdUtils() {
    }

    /** True when the id has this scheme and names a path. */
    public static boolean isValid(String localId) {
        if (TextUtils.isEmpty(localId)) {
            return false;
        }
        Uri uri = Uri.parse(localId);
        return SCHEME.equals(uri.getScheme()) && !TextUtils.isEmpty(uri.getQueryParameter(PATH));
    }

    /** The file the id names, or null when the id isn't valid. */
    public static File getFile(String localId) {
        return isValid(localId) ? new File(Uri.parse(localId).getQueryParameter(PATH)) : null;
    }

    public static final class Builder {
        private final Uri.Builder uri;

        public Builder(File file) {
            uri = new Uri.Builder().scheme(SCHEME).authority("image").appendQueryParameter(PATH, file.getAbsolutePath());
        }

        public Builder appendQuery(String key, String value) {
            uri.appendQueryParameter(key, value);
            return this;
        }

        public String build() {
            return uri.build().toString();
        }
    }
}
