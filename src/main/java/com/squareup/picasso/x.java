package com.squareup.picasso;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.Target;

public class x {
    boolean c_3;
    Target a_4;
    com.bumptech.glide.request.animation.GlideAnimation<? super v> b_3;

    public void b(Drawable placeholder) {
    }

    public void c(Exception e, Drawable errorDrawable) {
        // Forwards only when c_3 is set and the Glide target is an h; otherwise the call is
        // dropped.
        if (!c_3) {
            return;
        }

        if (a_4 != null && a_4 instanceof h) {
            ((h) a_4).q(errorDrawable);
        }
    }

    public void d(Drawable placeholder) {
    }

    public void e(v resource, t.g from) {
        if (!c_3) {
            return;
        }

        if (a_4 != null && a_4 instanceof h) {
            ((h) a_4).p(resource, b_3);
        }
    }

    public void a(j0 cb) {
        // Both dimensions request the original size.
        cb.b(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
    }

    public void f(i0 cb) {
    }

    void g(Target request) {
        this.a_4 = request;
    }
}
