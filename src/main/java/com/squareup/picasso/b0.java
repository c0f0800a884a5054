package com.squareup.picasso;

/**
 * The pending result of a synchronous load, wrapping Glide's future.
 */
public class b0 {

    private final com.bumptech.glide.request.FutureTarget<?> a;

    public b0(com.bumptech.glide.request.FutureTarget<?> future) {
        this.a = future;
    }
}
