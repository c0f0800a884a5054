// Stand-in for the future target of the image SDK maker's modified Glide 3 (shrunk name request.a):
// holds Glide 3.8's FutureTarget.
package com.bumptech.glide.request;

public class a<R> {

    public final FutureTarget<R> a;

    public a(FutureTarget<R> future) {
        this.a = future;
    }
}
