// Stand-in for the disk cache strategy of the image SDK maker's modified Glide 3 (shrunk name
// load.engine.b): one value for each of Glide 3.8's DiskCacheStrategy.
package com.bumptech.glide.load.engine;

public enum b {
    ALL,
    NONE,
    SOURCE,
    RESULT;

    public DiskCacheStrategy a() {
        return DiskCacheStrategy.valueOf(name());
    }
}
