// Stand-in for the target type of the image SDK maker's modified Glide 3 (shrunk name
// request.target.j): a Glide 3.8 Target.
package com.bumptech.glide.request.target;

public interface j<R> extends Target<R> {
}
