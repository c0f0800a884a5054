// Stand-in for the cache key type of the image SDK maker's modified Glide 3 (shrunk name load.c): a
// Glide 3.8 Key.
package com.bumptech.glide.load;

public interface c extends Key {
}
