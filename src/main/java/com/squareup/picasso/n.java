/*
 * Adapts Glide's RequestListener callbacks and fans each event out to several receivers. For view
 * targets the target's View is extracted and passed to the picasso listener. The extra listener is
 * not set by the constructor; it is attached later through c(), and only its result reaches Glide.
 */
package com.squareup.picasso;

import android.view.View;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * Forwards each Glide event in order: the picasso listener, the Glide listener, t.J, and finally
 * listener.
 */
class n<T, R> implements RequestListener<T, R> {

    private q<T, R> picassoListener;
    private RequestListener<T, R> glideListener;
    private String requestTag;
    /**
     * Stays null until c() is called, so events before that point return false.
     */
    private h0<T, R> listener;

    n(q<T, R> picassoListener, String requestTag,
      RequestListener<T, R> glideListener) {
        this.picassoListener = picassoListener;
        this.requestTag = requestTag;
        this.glideListener = glideListener;
    }

    @Override
    public boolean onException(Exception e, T model, Target<R> target, boolean isFirstResource) {
        if (picassoListener != null) {
            // The view is passed only for view targets; other targets give null.
            View view = (target instanceof com.bumptech.glide.request.target.ViewTarget)
                    ? ((com.bumptech.glide.request.target.ViewTarget) target).getView() : null;
            picassoListener.a(e, model, view, requestTag, isFirstResource);
        }
        if (glideListener != null) {
            // This listener's boolean result is discarded.
            glideListener.onException(e, model, target, isFirstResource);
        }
        // Called with no null check and independent of the other listeners.
        t.J.a(e, model, target, isFirstResource);

        // Only listener's result is returned. False lets Glide go on with its own handling of the target.
        if (listener != null) {
            return listener.onException(e, model, isFirstResource);
        }
        return false;
    }

    @Override
    public boolean onResourceReady(R resource, T model, Target<R> target, boolean isFromMemoryCache, boolean isFirstResource) {
        if (picassoListener != null) {
            View view = (target instanceof com.bumptech.glide.request.target.ViewTarget)
                    ? ((com.bumptech.glide.request.target.ViewTarget) target).getView() : null;
            // Unlike onException, no requestTag is passed here.
            picassoListener.b(resource, model, view, isFromMemoryCache, isFirstResource);
        }
        if (glideListener != null) {
            glideListener.onResourceReady(resource, model, target, isFromMemoryCache, isFirstResource);
        }
        t.J.b(resource, model, target, isFromMemoryCache, isFirstResource);

        if (listener != null) {
            // The argument order differs from Glide's: model comes before resource, and
            // isFirstResource before isFromMemoryCache.
            return listener.onResourceReady(model, resource, isFirstResource, isFromMemoryCache);
        }
        return false;
    }

    /**
     * Replaces any earlier listener; passing null makes both callbacks return false again.
     */
    void c(h0<T, R> listener) {
        this.listener = listener;
    }

}
