// Stand-in for the base target of the image SDK maker's modified Glide 3 (shrunk name
// request.target.a): a Glide 3.8 BaseTarget whose events come to the shrunk methods (b the request,
// h started, f failed, i cleared, d ready, j the size asked for).
package com.bumptech.glide.request.target;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.c;

@SuppressWarnings("rawtypes")
public abstract class a<Z> extends BaseTarget<Z> implements j<Z> {

    @Override
    public void setRequest(Request request) {
        b(new c(request));
    }

    public void b(c request) {
        super.setRequest(request.a);
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
        h(placeholder);
    }

    public void h(Drawable placeholder) {
        super.onLoadStarted(placeholder);
    }

    @Override
    public void onLoadFailed(Exception e, Drawable errorDrawable) {
        f(e, errorDrawable);
    }

    public void f(Exception e, Drawable errorDrawable) {
        super.onLoadFailed(e, errorDrawable);
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
        i(placeholder);
    }

    public void i(Drawable placeholder) {
        super.onLoadCleared(placeholder);
    }

    @Override
    public void onResourceReady(Z resource, GlideAnimation<? super Z> glideAnimation) {
        d(resource, glideAnimation);
    }

    public abstract void d(Z resource, GlideAnimation glideAnimation);

    @Override
    public void getSize(final SizeReadyCallback cb) {
        j(new h() {
            @Override
            public void b(int width, int height) {
                cb.onSizeReady(width, height);
            }
        });
    }

    public abstract void j(h cb);
}
