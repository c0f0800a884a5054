package com.squareup.picasso;

import android.content.Context;

/**
 * Base of the size-aware transformations: the request hands the output size in through d before a
 * runs, and the subclass reads it from width and height.
 */
public abstract class d implements m0 {

    protected int width;
    protected int height;

    public d(Context context) {
    }

    public void d(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
