// Stand-in for the simple target of the image SDK maker's modified Glide 3 (shrunk name
// request.target.g; Glide 3.8's SimpleTarget): loads at the size it is given.
package com.bumptech.glide.request.target;

public abstract class g<Z> extends a<Z> {

    private final int width;
    private final int height;

    public g(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public void j(h cb) {
        cb.b(width, height);
    }
}
