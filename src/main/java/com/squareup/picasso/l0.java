package com.squareup.picasso;

/**
 * Told when the load of the image under key fails.
 */
public interface l0 {

    void a(String key, Throwable error);
}
