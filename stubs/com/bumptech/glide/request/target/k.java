// Stand-in for the view target of the image SDK maker's modified Glide 3 (shrunk name
// request.target.k): a Glide 3.8 ViewTarget whose events come to the shrunk methods, as in a.
package com.bumptech.glide.request.target;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.c;

@SuppressWarnings("rawtypes")
public abstract class k<T extends View, Z> extends ViewTarget<T, Z> implements j<Z> {

    public k(T view) {
        super(view);
    }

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
    }

    @Override
    public void onLoadFailed(Exception e, Drawable errorDrawable) {
        f(e, errorDrawable);
    }

    public void f(Exception e, Drawable errorDrawable) {
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
        i(placeholder);
    }

    public void i(Drawable placeholder) {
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

    /** Asks for the view's size; cb hears it once the view is laid out. */
    public void j(final h cb) {
        super.getSize(new SizeReadyCallback() {
            @Override
            public void onSizeReady(int width, int height) {
                cb.b(width, height);
            }
        });
    }
}
