package com.squareup.picasso;

/**
 * Bitmap format of a request, one for each of Glide's decode formats.
 */
public enum f {
    ALWAYS_ARGB_8888,
    PREFER_ARGB_8888,
    PREFER_RGB_565
}
