package com.squareup.picasso;

import android.content.Context;

/**
 * Base of the size-aware transformations: the request hands the output size in through d before a
 * runs, and the subclass reads it from b_3 (width) and c (height).
 */
public abstract class d implements m0 {

    protected int b_3;
    protected int c;

    public d(Context context) {
    }

    public void d(int width, int height) {
        this.b_3 = width;
        this.c = height;
    }
}
