package com.squareup.picasso;

/**
 * The pending result of a synchronous load, wrapping Glide's future.
 */
public class b0 {

    private final com.bumptech.glide.request.a<?> a;

    public b0(com.bumptech.glide.request.a<?> future) {
        this.a = future;
    }
}
