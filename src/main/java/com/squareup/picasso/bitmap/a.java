package com.squareup.picasso.bitmap;

import android.graphics.Bitmap;

import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

/**
 * Bitmap helpers of the image loader.
 */
public final class a {

    private a() {
    }

    /**
     * Scales and crops source so that it fills width x height, keeping its centre.
     */
    public static Bitmap centerCrop(Bitmap source, int width, int height) {
        return TransformationUtils.centerCrop(null, source, width, height);
    }
}
