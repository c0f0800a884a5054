package com.squareup.picasso;

/**
 * Disk cache strategy of a request, one for each of Glide's.
 */
public enum g {
    ALL,
    NONE,
    SOURCE,
    RESULT
}
