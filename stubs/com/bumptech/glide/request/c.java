// Stand-in for the request type of the image SDK maker's modified Glide 3 (shrunk name request.c):
// holds Glide 3.8's Request.
package com.bumptech.glide.request;

public class c {

    public final Request a;

    public c(Request request) {
        this.a = request;
    }
}
