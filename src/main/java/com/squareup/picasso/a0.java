package com.squareup.picasso;

/**
 * Hands a request's step listener to Glide as its progress listener.
 */
class a0 {

    final c a;

    a0(c listener) {
        this.a = listener;
    }
}
