package com.squareup.picasso;

/**
 * Hands a request's step listener to Glide as its step listener.
 */
class y {

    final c a;

    y(c listener) {
        this.a = listener;
    }
}
