// Stand-in for the bitmap type request of the image SDK maker's modified Glide 3 (shrunk name a):
// hands on to Glide 3.8's BitmapTypeRequest.
package com.bumptech.glide;

public class a<M> extends b<M> {

    a(BitmapTypeRequest<M> request) {
        super(request);
    }
}
