/*
 * Request for an image on local storage, optionally tied to a media-store image id used for
 * thumbnail lookup. It builds the base class's cache and request keys from the path and the
 * requested width. Its Builder sets fields on one instance and hands that same instance back from
 * build.
 */
package com.dianping.imagemanager.utils.downloadphoto;

import com.dianping.imagemanager.utils.BitmapProcessor;

public class LocalImageRequest extends BaseImageRequest {

    private int imageId;

    private LocalImageRequest(String url) {
        super(url);
    }

    @Override
    protected void initMemCacheKey() {
        if (imageProcessor == null) {
            // Width is part of the key, so one file requested at 200 and 400 pixels wide is cached
            // under "path_200" and "path_400"; a processor adds its tag after that.
            memCacheKey = url() + "_" + width;
        } else {
            memCacheKey = url() + "_" + width + "_" + imageProcessor.tag();
        }
    }

    @Override
    protected void initDiskCacheKey() {
        // There is no disk cache key, because local files are read straight from their path.
        diskCacheKey = null;
    }

    @Override
    protected void initRequestKey() {
        // Unlike the memory key, the request key leaves out the processor tag.
        requestKey = url() + "_" + width;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }

    public int getImageId() {
        return imageId;
    }

    public static class Builder {
        /**
         * build returns this same object every time, so setters called after build change the
         * request already returned.
         */
        private final LocalImageRequest instance;

        public Builder(String url) {
            instance = new LocalImageRequest(url);
            instance.setRequestOption(79);
        }

        public Builder setImageId(int imageId) {
            instance.setImageId(imageId);
            return this;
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

        public Builder setImageProcessor(BitmapProcessor processor) {
            instance.setImageProcessor(processor);
            return this;
        }

        public Builder setRequestOption(int requestOption) {
            instance.setRequestOption(requestOption);
            return this;
        }

        public LocalImageRequest build() {
            return instance;
        }
    }
}
