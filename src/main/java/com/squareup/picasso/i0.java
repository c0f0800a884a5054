package com.squareup.picasso;

import com.bumptech.glide.request.c;

/**
 * The running request of a drawable target, handed to x.f.
 */
public class i0 {

    private final c a;

    public i0(c request) {
        this.a = request;
    }
}
