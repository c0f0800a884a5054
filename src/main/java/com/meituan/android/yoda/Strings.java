package com.meituan.android.yoda;

/** The strings of the captcha SDK's centred dialog. */
public final class Strings {
    public static final int imagesDescription = R.string.yoda_images_description;
    public static final int imagesMessage = R.string.yoda_images_message;

    private Strings() {
    }
}
