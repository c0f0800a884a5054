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
    public a<M> o0() {
        return new a<>(request.asBitmap());
    }

    /** As a GIF request. */
    public h<M, Object> p0() {
        return new h<>(request.asGif());
    }

    public d<M> T() {
        request.dontAnimate();
        return this;
    }

    public d<M> n0(BitmapTransformation... transformations) {
        request.transform(transformations);
        return this;
    }

    /** Downloads the source file only. */
    public Future<File> r0(int width, int height) {
        return request.downloadOnly(width, height);
    }
}
