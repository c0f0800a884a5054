package com.dianping.imagemanager.utils.downloadphoto;

import android.net.Uri;
import android.text.TextUtils;

/**
 * One image wanted from a URL or a local file: the size to decode it for and how it may be
 * cached. Requests for the same URL share one download session.
 */
public class DownloadRequest {

    private final String url;
    private int maxWidth;
    private int maxHeight;
    private int priority;
    private long contentLength;
    private boolean cacheEnabled = true;
    private boolean cacheable = true;
    private boolean special;
    private boolean progressive;
    private boolean decodeArgb;
    private Object tag;

    public DownloadRequest(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    /**
     * The memory-cache key: the URL with the size it is decoded for.
     */
    public String getCacheKey() {
        return url + "@" + maxWidth + "x" + maxHeight + (decodeArgb ? "a" : "");
    }

    public String getSessionKey() {
        return url;
    }

    /**
     * The file itself for a local picture (a path or file: URI), else null: the service keeps
     * downloads in its own cache folder.
     */
    public String getLocalPath() {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        if (url.startsWith("/")) {
            return url;
        }
        Uri uri = Uri.parse(url);
        return "file".equals(uri.getScheme()) ? uri.getPath() : null;
    }

    public boolean isCacheEnabled() {
        return cacheEnabled;
    }

    public DownloadRequest setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
        return this;
    }

    public boolean isCacheable() {
        return cacheable;
    }

    public DownloadRequest setCacheable(boolean cacheable) {
        this.cacheable = cacheable;
        return this;
    }

    public long getContentLength() {
        return contentLength;
    }

    public int getPriority() {
        return priority;
    }

    public int getMaxWidth() {
        return maxWidth;
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    public DownloadRequest setMaxSize(int maxWidth, int maxHeight) {
        this.maxWidth = Math.max(0, maxWidth);
        this.maxHeight = Math.max(0, maxHeight);
        return this;
    }

    public boolean isSpecial() {
        return special;
    }

    public boolean isProgressive() {
        return progressive;
    }

    public boolean isDecodeArgb() {
        return decodeArgb;
    }

    public DownloadRequest setDecodeArgb(boolean decodeArgb) {
        this.decodeArgb = decodeArgb;
        return this;
    }

    public Object getTag() {
        return tag;
    }
}
