// Stand-in for the centre-crop transformation of the image SDK maker's modified Glide 3 (shrunk name
// load.resource.bitmap.e): Glide 3.8's centre crop.
package com.bumptech.glide.load.resource.bitmap;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.b;

public class e extends d {

    public e(Context context) {
        super(context);
    }

    @Override
    protected Bitmap transform(b pool, Bitmap toTransform, int outWidth, int outHeight) {
        return TransformationUtils.centerCrop(null, toTransform, outWidth, outHeight);
    }

    @Override
    public String getId() {
        return "CenterCrop.com.bumptech.glide.load.resource.bitmap";
    }
}
