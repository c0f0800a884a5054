// Stand-in for the utilities of the image SDK maker's modified Glide 3 (shrunk name util.h): hands on
// to Glide 3.8's Util.
package com.bumptech.glide.util;

public final class h {

    private h() {
    }

    /** Whether width x height is a size to load at: both above 0, or Target.SIZE_ORIGINAL. */
    public static boolean n(int width, int height) {
        return Util.isValidDimensions(width, height);
    }
}
