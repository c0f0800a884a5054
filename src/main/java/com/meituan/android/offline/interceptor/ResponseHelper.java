/*
 * Turns a request URL into a WebResourceResponse backed by a cached local file. getCachedResponse
 * asks OfflineCacheManager for the local path and opens that file. It labels the response with the
 * MIME type MimeTypeLoader gives for the file's extension and declares UTF-8. A missing path or a
 * failed open yields null.
 */
package com.meituan.android.offline.interceptor;

import android.text.TextUtils;
import android.webkit.WebResourceResponse;

import com.meituan.android.offline.OfflineLog;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Locale;

public final class ResponseHelper {

    /**
     * Example: "/res/p/a.com/App.JS" gives extension "js". A path with no dot uses the whole path
     * as the extension, which normally has no mapping and gives null.
     */
    public static String getMimeType(final String fullPath) {
        int lastDotIndex = fullPath.lastIndexOf('.');
        String extension = lastDotIndex == -1
            ? fullPath
            : fullPath.substring(lastDotIndex + 1);
        extension = extension.toLowerCase(Locale.getDefault());
        String memeType = MimeTypeLoader.getInstance().getMimeType(extension);
        OfflineLog.log("{extension, memeType} = {" + extension + ", " + memeType + "}");
        return memeType;
    }

    public static WebResourceResponse createFileResponse(final String path) throws IOException {
        // The opened stream is handed to the response and not closed here.
        final FileInputStream fis = new FileInputStream(path);
        String mimeType = getMimeType(path);
        return new WebResourceResponse(mimeType, "UTF-8", fis);
    }

    public static WebResourceResponse getCachedResponse(final String url) {
        String path = OfflineCacheManager.getInstance().getLocalPath(url);
        if (TextUtils.isEmpty(path)) {
            return null;
        } else {
            try {
                return createFileResponse(path);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }
    }
}
