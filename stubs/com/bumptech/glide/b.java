// Stand-in for the bitmap request builder of the image SDK maker's modified Glide 3 (shrunk name b):
// hands on to Glide 3.8's BitmapRequestBuilder. Q and P are the maker's own options: no effect here.
package com.bumptech.glide;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class b<M> extends e {

    final BitmapRequestBuilder<M, ?> c;

    b(BitmapRequestBuilder<M, ?> builder) {
        super(builder);
        this.c = builder;
    }

    public b<M> dontAnimate() {
        c.dontAnimate();
        return this;
    }

    public b<M> transform(BitmapTransformation... transformations) {
        c.transform(transformations);
        return this;
    }

    public b<M> Q() {
        return this;
    }

    public b<M> P() {
        return this;
    }

    public b<M> format(com.bumptech.glide.load.DecodeFormat format) {
        c.format(format);
        return this;
    }
}
