/*
 * Describes one image download whose behaviour is chosen by an int of bit flags: memory cache,
 * disk cache, network, FIFO order, channel, RGB_565 decoding and auto-retry. The DownloadRequest
 * accessors at the end answer from those flags and from width and height. Cache and request keys
 * are built lazily by subclass hooks on first read and then reused.
 */
package com.dianping.imagemanager.utils.downloadphoto;

import com.dianping.imagemanager.utils.BitmapProcessor;

public abstract class BaseImageRequest extends DownloadRequest {

    /**
     * Each mask is one distinct bit, so options combine with | and are tested through
     * isOptionEnabled.
     */
    public static final int MASK_MEMORY_CACHE = 0x1;
    public static final int MASK_DISK_CACHE = 0x1 << 1;
    public static final int MASK_NETWORK = 0x1 << 2;
    public static final int MASK_FIFO = 0x1 << 3;
    public static final int MASK_FORCE_DP_CHANNEL = 0x1 << 4;
    public static final int MASK_FORCE_QCLOUD = 0x1 << 5;
    public static final int MASK_RGB565 = 0x1 << 6;
    public static final int MASK_AUTORETRY = 0x1 << 7;
    /**
     * Equals 0x30 (48), so isOptionEnabled with it is true when either channel bit is set.
     */
    public static final int MASK_SPECIFY_CHANNEL = MASK_FORCE_DP_CHANNEL | MASK_FORCE_QCLOUD;

    /**
     * Equals 1|2|4|8|64 = 79 (0x4F): both caches, network, FIFO and RGB_565, with no forced
     * channel and no auto-retry.
     */
    public static final int DEFAULT_REQUEST_OPTION_MASK = MASK_MEMORY_CACHE | MASK_DISK_CACHE |
            MASK_NETWORK | MASK_FIFO | MASK_RGB565;
    protected long cacheType;
    protected String memCacheKey;
    protected String diskCacheKey;
    protected String requestKey;
    protected int width;
    protected int height;
    protected int contentType = -1;
    protected BitmapProcessor imageProcessor;

    /**
     * Starts at 0 and the constructor does not set it, so every option check is false until
     * setRequestOption or setCacheOnly runs.
     */
    private int requestOption;
    private String url;

    // 表示该request是否需要上报性能
    private boolean shouldMonitorPerf = false;

    public BaseImageRequest(String url) {
        super(url);
        this.url = url;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public int getContentType() {
        return contentType;
    }

    public void setImageProcessor(BitmapProcessor imageProcessor) {
        this.imageProcessor = imageProcessor;
    }

    public BitmapProcessor getImageProcessor() {
        return imageProcessor;
    }

    /**
     * Reports 0 whenever the disk-cache bit is off, whatever cacheType holds.
     */
    public long getCacheType() {
        if(isDiskCacheEnabled()) {
            return cacheType;
        } else {
            return 0;
        }
    }

    public String url() {
        return url;
    }

    /**
     * The subclass hook must assign memCacheKey; if it leaves it null, the hook runs again on
     * every call and null is returned. The disk and request keys follow the same rule.
     */
    public String getMemCacheKey() {
        if (memCacheKey == null) {
            initMemCacheKey();
        }
        return memCacheKey;
    }

    public String getDiskCacheKey() {
        if (diskCacheKey == null) {
            initDiskCacheKey();
        }
        return diskCacheKey;
    }

    public String getRequestKey() {
        if (requestKey == null) {
            initRequestKey();
        }
        return requestKey;
    }

    /**
     * Touches only the network bit; for example 79 becomes 79 & ~4 = 75, which keeps both caches,
     * FIFO and RGB_565.
     */
    public void setCacheOnly(boolean cacheOnly) {
        if (cacheOnly) {
            // 清除MASK_NETWORK位，即关闭网络
            requestOption &= ~MASK_NETWORK ;
        } else {
            requestOption |= MASK_NETWORK;
        }
    }

    public void setRequestOption(int requestOption) {
        this.requestOption = requestOption;
    }

    public int getRequestOption() {
        return requestOption;
    }

    // 判断是否有相应的option
    protected boolean isOptionEnabled(int option) {
        return (requestOption & option) != 0;
    }

    public boolean isMemoryCacheEnabled() {
        return isOptionEnabled(MASK_MEMORY_CACHE);
    }

    public boolean isDiskCacheEnabled() {
        return isOptionEnabled(MASK_DISK_CACHE);
    }

    public boolean isRGB565() {
        return isOptionEnabled(MASK_RGB565);
    }

    /**
     * Always the opposite of isRGB565, so clearing MASK_RGB565 selects ARGB_8888 decoding.
     */
    public boolean isARGB8888() {
        return !isRGB565();
    }

    public boolean isAutoRetry() {
        return isOptionEnabled(MASK_AUTORETRY);
    }

    /** 是否需要需要统计性能 **/
    public boolean isMonitorPerfEnabled() {
        return shouldMonitorPerf;
    }

    public void setMonitorPerfEnabled(boolean shouldMonitorPerf) {
        this.shouldMonitorPerf = shouldMonitorPerf;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "@" + url();
    }

    // The download service reads the request through these.
    @Override
    public int getMaxWidth() {
        // The maxima are the width and height fields as set, 0 unless their setters were called.
        return width;
    }

    @Override
    public int getMaxHeight() {
        return height;
    }

    @Override
    public String getCacheKey() {
        return getMemCacheKey();
    }

    @Override
    public String getSessionKey() {
        return getRequestKey();
    }

    @Override
    public boolean isCacheEnabled() {
        // The memory-cache bit backs isCacheEnabled, while the disk-cache bit backs isCacheable.
        return isMemoryCacheEnabled();
    }

    @Override
    public boolean isCacheable() {
        return isDiskCacheEnabled();
    }

    @Override
    public boolean isDecodeArgb() {
        return isARGB8888();
    }

    protected abstract void initMemCacheKey();

    protected abstract void initDiskCacheKey();

    protected abstract void initRequestKey();
}
