package com.squareup.picasso;

/**
 * Receives the size that a target wants, in pixels.
 */
public interface j0 {

    void b(int width, int height);
}
