/*
 * Request for an image fetched by URL, carrying a cache type, an optional module name and option
 * bits. It derives the memory, disk and request keys from the URL and exposes single option bits
 * as named flags. The Builder applies a default cache type and option value before any caller
 * setters, so those setters override the defaults.
 */
package com.dianping.imagemanager.utils.downloadphoto;

import com.dianping.imagemanager.utils.BitmapProcessor;
import com.dianping.imagemanager.utils.Md5;

public class NetworkImageRequest extends BaseImageRequest {

    private static final long DEFAULT_CACHE_TYPE = 1296000000L;

    private String module;

    private NetworkImageRequest(String url) {
        super(url);
    }

    // 以下是所有主类需要实现的方法部分
    //**********************************************************************************************

    /**
     * 参与缓存disk和mem的key
     */
    @Override
    protected void initMemCacheKey() {
        // 对于网络图片来说，MemCache的Key是原图的url
        if (imageProcessor == null) {
            // Width is not part of this key, unlike in LocalImageRequest, so one URL maps to one
            // memory entry per processor tag.
            memCacheKey = url();
        } else {
            memCacheKey = url() + "_" + imageProcessor.tag();
        }
    }

    @Override
    protected void initDiskCacheKey() {
        // The disk key is the MD5 of the URL, or null when the request has no URL.
        diskCacheKey = url() == null ? null : Md5.md5(url());
    }

    @Override
    protected void initRequestKey() {
        // The cache type is appended with no separator; e.g. "a.jpg" with the default cache type
        // gives "a.jpg1296000000". The same URL with a different cache type therefore forms a
        // different request key.
        requestKey = url() + getCacheType();
    }

    //**********************************************************************************************

    public void setCacheType(long cacheType) {
        // cacheType is declared in the base class, and this public setter can also change it after
        // build.
        this.cacheType = cacheType;
    }

    public void setImageModule(String module) {
        this.module = module;
    }

    public String getImageModule() {
        return module;
    }

    public boolean isNetworkEnabled() {
        // Each of these flags tests one bit of the request option value: 4, 8, 16 and 32
        // respectively.
        return isOptionEnabled(4);
    }

    public boolean isFIFO() {
        return isOptionEnabled(8);
    }

    public boolean isForceDPChannel() {
        return isOptionEnabled(16);
    }

    public boolean isForceQCloud() {
        return isOptionEnabled(32);
    }

    public static class Builder {
        private final NetworkImageRequest instance;

        /**
         * Defaults are set in the constructor, before any caller setter, so a later setCacheType
         * or setRequestOption replaces them.
         */
        public Builder(String url) {
            instance = new NetworkImageRequest(url);
            instance.setCacheType(DEFAULT_CACHE_TYPE);
            instance.setRequestOption(79);
        }

        public Builder setWidth(int width) {
            instance.setWidth(width);
            return this;
        }

        public Builder setHeight(int height) {
            instance.setHeight(height);
            return this;
        }

        public Builder setContentType(int requireType) {
            instance.setContentType(requireType);
            return this;
        }

        public Builder setCacheType(long cacheType) {
            instance.setCacheType(cacheType);
            return this;
        }

        public Builder setRequestOption(int requestOption) {
            instance.setRequestOption(requestOption);
            return this;
        }

        public Builder setCacheOnly(boolean cacheOnly) {
            instance.setCacheOnly(cacheOnly);
            return this;
        }

        public Builder setImageModule(String module) {
            instance.setImageModule(module);
            return this;
        }

        public Builder setImageProcessor(BitmapProcessor imageProcessor) {
            instance.setImageProcessor(imageProcessor);
            return this;
        }

        public Builder setMonitorPerfEnabled(boolean monitorPerfEnabled) {
            instance.setMonitorPerfEnabled(monitorPerfEnabled);
            return this;
        }

        public NetworkImageRequest build() {
            return instance;
        }
    }
}
