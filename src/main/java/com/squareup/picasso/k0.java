package com.squareup.picasso;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
 * c receives the loaded bitmap and where it came from. a and b each receive a drawable.
 */
public interface k0 {

    void c(Bitmap bitmap, t.g from);

    void a(Drawable drawable);

    void b(Drawable drawable);
}
