// Stand-in for the GIF request builder of the image SDK maker's modified Glide 3 (shrunk name h):
// hands on to Glide 3.8's GifRequestBuilder.
package com.bumptech.glide;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class h<M, T> extends e {

    private final GifRequestBuilder<M> c;

    h(GifRequestBuilder<M> builder) {
        super(builder);
        this.c = builder;
    }

    public h<M, T> dontAnimate() {
        c.dontAnimate();
        return this;
    }

    public h<M, T> transformFrame(BitmapTransformation... transformations) {
        c.transformFrame(transformations);
        return this;
    }
}
