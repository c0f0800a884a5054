// Stand-in for the size callback of the image SDK maker's modified Glide 3 (shrunk name
// request.target.h; Glide 3.8's SizeReadyCallback): b receives the size to load at.
package com.bumptech.glide.request.target;

public interface h {

    void b(int width, int height);
}
