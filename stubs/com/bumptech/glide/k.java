// Stand-in for the image SDK maker's addition to its Glide build (class com.bumptech.glide.k), which
// Glide 3.8 does not have: e() gives a bitmap pool, a is the hook interface that the loader fills.
package com.bumptech.glide;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;

public final class k {

    private static final BitmapPool POOL = new BitmapPoolAdapter();

    private k() {
    }

    /** A pool that keeps nothing, so each get gives null and the caller makes a new bitmap. */
    public static BitmapPool e() {
        return POOL;
    }

    public interface a {
    }
}
