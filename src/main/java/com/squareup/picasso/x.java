package com.squareup.picasso;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.Target;

public class x {
    boolean displaysItself;
    Target target;
    com.bumptech.glide.request.animation.GlideAnimation<? super v> glideAnimation;

    public void onLoadCleared(Drawable placeholder) {
    }

    public void onLoadFailed(Exception e, Drawable errorDrawable) {
        // Forwards only when displaysItself is set and the Glide target is an h; otherwise the call
        // is dropped.
        if (!displaysItself) {
            return;
        }

        if (target != null && target instanceof h) {
            ((h) target).q(errorDrawable);
        }
    }

    public void onLoadStarted(Drawable placeholder) {
    }

    public void onResourceReady(v resource, t.g from) {
        if (!displaysItself) {
            return;
        }

        if (target != null && target instanceof h) {
            ((h) target).p(resource, glideAnimation);
        }
    }

    public void getSize(j0 cb) {
        // Both dimensions request the original size.
        cb.b(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
    }

    public void setRequest(i0 cb) {
    }

    void setTarget(Target request) {
        this.target = request;
    }
}
