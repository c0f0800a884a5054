// Stand-in for the drawable request builder of the image SDK maker's modified Glide 3 (shrunk name d):
// hands on to Glide 3.8's DrawableTypeRequest.
package com.bumptech.glide;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.io.File;
import java.util.concurrent.Future;

public class d<M> extends e {

    private final DrawableTypeRequest<M> request;

    d(DrawableTypeRequest<M> request) {
        super(request);
        this.request = request;
    }

    /** As a bitmap request. */
    public a<M> asBitmap() {
        return new a<>(request.asBitmap());
    }

    /** As a GIF request. */
    public h<M, Object> asGif() {
        return new h<>(request.asGif());
    }

    public d<M> dontAnimate() {
        request.dontAnimate();
        return this;
    }

    public d<M> transform(BitmapTransformation... transformations) {
        request.transform(transformations);
        return this;
    }

    /** Downloads the source file only. */
    public Future<File> downloadOnly(int width, int height) {
        return request.downloadOnly(width, height);
    }
}
