package com.squareup.picasso;

import android.view.View;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * Forwards each Glide event in order: the picasso listener, the Glide listener, t.J, and finally
 * c.
 */
class n<T, R> implements RequestListener<T, R> {

    private q<T, R> a;
    private RequestListener<T, R> b;
    private String d;
    private h0<T, R> c;

    n(q<T, R> picassoListener, String requestTag,
      RequestListener<T, R> glideListener) {
        this.a = picassoListener;
        this.d = requestTag;
        this.b = glideListener;
    }

    @Override
    public boolean onException(Exception e, T model, Target<R> target, boolean isFirstResource) {
        if (a != null) {
            // The view is passed only for k targets; other targets give null.
            View view = (target instanceof com.bumptech.glide.request.target.ViewTarget)
                    ? ((com.bumptech.glide.request.target.ViewTarget) target).getView() : null;
            a.a(e, model, view, d, isFirstResource);
        }
        if (b != null) {
            b.onException(e, model, target, isFirstResource);
        }
        // t.J is always notified, whether or not the other listeners exist.
        t.J.a(e, model, target, isFirstResource);

        // Only c's result is returned. False lets Glide go on with its own handling of the target.
        if (c != null) {
            return c.onException(e, model, isFirstResource);
        }
        return false;
    }

    @Override
    public boolean onResourceReady(R resource, T model, Target<R> target, boolean isFromMemoryCache, boolean isFirstResource) {
        if (a != null) {
            View view = (target instanceof com.bumptech.glide.request.target.ViewTarget)
                    ? ((com.bumptech.glide.request.target.ViewTarget) target).getView() : null;
            a.b(resource, model, view, isFromMemoryCache, isFirstResource);
        }
        if (b != null) {
            b.onResourceReady(resource, model, target, isFromMemoryCache, isFirstResource);
        }
        t.J.b(resource, model, target, isFromMemoryCache, isFirstResource);

        if (c != null) {
            return c.onResourceReady(model, resource, isFirstResource, isFromMemoryCache);
        }
        return false;
    }

    /**
     * Set after construction. Until then, both callbacks return false.
     */
    void c(h0<T, R> listener) {
        this.c = listener;
    }

}
