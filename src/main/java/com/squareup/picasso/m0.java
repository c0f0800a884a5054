package com.squareup.picasso;

import android.graphics.Bitmap;

/**
 * A bitmap transformation: a turns the loaded bitmap into the shown one, key names it in the cache.
 */
public interface m0 {

    Bitmap a(Bitmap source);

    String key();
}
