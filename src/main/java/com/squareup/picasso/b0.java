package com.squareup.picasso;

import com.bumptech.glide.request.FutureTarget;

/**
 * The pending result of a synchronous load, wrapping Glide's future.
 */
public class b0 {

    private final FutureTarget<?> a;

    public b0(FutureTarget<?> future) {
        this.a = future;
    }
}
