// Stand-in for the bitmap pool type of the image SDK maker's modified Glide 3 (shrunk name
// load.engine.bitmap_recycle.b): Glide 3.8's pool that keeps nothing.
package com.bumptech.glide.load.engine.bitmap_recycle;

public class b extends BitmapPoolAdapter {
}
