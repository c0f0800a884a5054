package com.squareup.picasso.model;

import com.bumptech.glide.load.model.GlideUrl;

/**
 * An image address, loaded with its request headers when it has any.
 */
public class d extends GlideUrl {

    public d(String url) {
        super(url);
    }

    public d(String url, c headers) {
        super(url, headers);
    }
}
