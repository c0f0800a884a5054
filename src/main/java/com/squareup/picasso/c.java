package com.squareup.picasso;

/**
 * Listener of a request's download steps.
 */
public interface c {
}
