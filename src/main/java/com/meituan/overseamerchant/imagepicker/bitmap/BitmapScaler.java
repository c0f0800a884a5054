package com.meituan.overseamerchant.imagepicker.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

/**
 * Shrinks pictures for display: decode options for a grid thumbnail, and scaling a decoded
 * bitmap down to fit a box.
 */
public class BitmapScaler {

    private static final int THUMBNAIL_SIDE = 512;

    /**
     * Options that decode the file behind {@code uri} at a power-of-two sample size whose shorter
     * side stays at or above THUMBNAIL_SIDE.
     */
    public static BitmapFactory.Options getScaleOptions(Uri uri) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (uri == null || uri.getPath() == null) {
            return options;
        }
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(uri.getPath(), options);
        int shorter = Math.min(options.outWidth, options.outHeight);
        int sample = 1;
        while (shorter / (sample * 2) >= THUMBNAIL_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return options;
    }

    /**
     * The bitmap itself when it fits in maxWidth x maxHeight, else a copy scaled down to fit,
     * keeping its aspect ratio.
     */
    public static Bitmap scale(Bitmap bitmap, int maxWidth, int maxHeight) {
        if (bitmap == null || maxWidth <= 0 || maxHeight <= 0
                || (bitmap.getWidth() <= maxWidth && bitmap.getHeight() <= maxHeight)) {
            return bitmap;
        }
        float ratio = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
        int width = Math.max(1, Math.round(bitmap.getWidth() * ratio));
        int height = Math.max(1, Math.round(bitmap.getHeight() * ratio));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
