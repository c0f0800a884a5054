package com.squareup.picasso;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.Target;

/**
 * Receives a loaded bitmap. target is the Glide target that the load runs into, once f0.H has
 * started it; a subclass may also set its own before the load, and f0 then loads into that one.
 */
public abstract class b {

    public Target target;

    public void setTarget(Target target) {
        this.target = target;
    }

    public abstract void onPrepareLoad(Drawable placeholder);

    public abstract void onBitmapLoaded(Bitmap bitmap, t.g from);

    public abstract void onBitmapFailed(Exception e, Drawable errorDrawable);

    /**
     * The size to load at; by default the original size, Glide's Target.SIZE_ORIGINAL.
     */
    public void getSize(j0 cb) {
        cb.b(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
    }
}
