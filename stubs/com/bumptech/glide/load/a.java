// Stand-in for the decode format of the image SDK maker's modified Glide 3 (shrunk name load.a): one
// value for each of Glide 3.8's DecodeFormat, e the default.
package com.bumptech.glide.load;

public enum a {
    ALWAYS_ARGB_8888,
    PREFER_ARGB_8888,
    PREFER_RGB_565;

    public static final a e = PREFER_RGB_565;

    public DecodeFormat a() {
        return DecodeFormat.valueOf(name());
    }
}
