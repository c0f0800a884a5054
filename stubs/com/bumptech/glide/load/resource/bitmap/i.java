// Stand-in for the fit-centre transformation of the image SDK maker's modified Glide 3 (shrunk name
// load.resource.bitmap.i): Glide 3.8's fit centre.
package com.bumptech.glide.load.resource.bitmap;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.b;

public class i extends d {

    public i(Context context) {
        super(context);
    }

    @Override
    protected Bitmap transform(b pool, Bitmap toTransform, int outWidth, int outHeight) {
        return TransformationUtils.fitCenter(toTransform, pool, outWidth, outHeight);
    }

    @Override
    public String getId() {
        return "FitCenter.com.bumptech.glide.load.resource.bitmap";
    }
}
