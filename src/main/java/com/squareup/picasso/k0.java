package com.squareup.picasso;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
 * onBitmapLoaded receives the loaded bitmap and where it came from. onBitmapFailed and
 * onPrepareLoad each receive a drawable.
 */
public interface k0 {

    void onBitmapLoaded(Bitmap bitmap, t.g from);

    void onBitmapFailed(Drawable drawable);

    void onPrepareLoad(Drawable drawable);
}
