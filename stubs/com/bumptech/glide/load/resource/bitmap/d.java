// Stand-in for the bitmap transformation base of the image SDK maker's modified Glide 3 (shrunk name
// load.resource.bitmap.d): a Glide 3.8 BitmapTransformation whose subclasses implement transform with
// the maker's pool type.
package com.bumptech.glide.load.resource.bitmap;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.engine.bitmap_recycle.b;

public abstract class d extends BitmapTransformation {

    private static final b POOL = new b();

    public d(Context context) {
        super(context);
    }

    @Override
    protected final Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return transform(POOL, toTransform, outWidth, outHeight);
    }

    protected abstract Bitmap transform(b pool, Bitmap toTransform, int outWidth, int outHeight);
}
