package com.meituan.overseamerchant.imagepicker.image.common;

/**
 * Image addresses as the album pages load them.
 */
public class ImageUrls {

    /**
     * A path on this device becomes a file URI; any other address stays as it is.
     */
    public static String toUrl(String image) {
        return image != null && image.startsWith("/") ? "file://" + image : image;
    }
}
