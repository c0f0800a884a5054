package com.squareup.picasso;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;

/**
 * Shows a loaded image in its view: the placeholder while it loads, the error drawable when it
 * fails, then the image (p), an animated one played loopCount times.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class h extends ViewTarget<ImageView, v> implements GlideAnimation.ViewAdapter {

    private final int a;

    public h(ImageView view, int loopCount) {
        super(view);
        this.a = loopCount;
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
        view.setImageDrawable(placeholder);
    }

    @Override
    public void onLoadFailed(Exception e, Drawable errorDrawable) {
        q(errorDrawable);
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
        view.setImageDrawable(placeholder);
    }

    @Override
    public void onResourceReady(v resource, GlideAnimation glideAnimation) {
        p(resource, glideAnimation);
    }

    void p(v resource, GlideAnimation glideAnimation) {
        if (glideAnimation == null || !glideAnimation.animate(resource, this)) {
            view.setImageDrawable(resource);
        }
        resource.setLoopCount(a);
        resource.start();
    }

    void q(Drawable errorDrawable) {
        view.setImageDrawable(errorDrawable);
    }

    @Override
    public Drawable getCurrentDrawable() {
        return view.getDrawable();
    }

    @Override
    public void setDrawable(Drawable drawable) {
        view.setImageDrawable(drawable);
    }
}
