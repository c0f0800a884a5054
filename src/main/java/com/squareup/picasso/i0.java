package com.squareup.picasso;

import com.bumptech.glide.request.Request;

/**
 * The running request of a drawable target, handed to x.setRequest.
 */
public class i0 {

    private final Request a;

    public i0(Request request) {
        this.a = request;
    }
}
