package com.squareup.picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * The options of one request, as f0 collects them: a the model, b x c the target size, d centre
 * crop, e and j fit inside, f the custom transformations in order, g the priority, h the decode
 * format, i skip the memory cache, the remaining flags and values passed on to Glide as they are.
 */
class e0 {
    Object a;
    int b;
    int c;
    boolean d;
    boolean e;
    List<m0> f;
    t.j g;
    f h;
    boolean i;
    boolean j;
    boolean k;
    boolean l;
    boolean m;
    com.bumptech.glide.load.Key n;
    boolean o;
    boolean p;
    Float q;

    e0(Object model) {
        this.a = model;
    }

    void a() {
        d = true;
    }

    void b() {
        e = true;
    }

    boolean c() {
        return a != null;
    }

    boolean d() {
        return g != null;
    }

    void e(int width, int height) {
        b = width;
        c = height;
    }

    void f(m0 transformation) {
        if (f == null) {
            f = new ArrayList<>();
        }
        f.add(transformation);
    }
}
