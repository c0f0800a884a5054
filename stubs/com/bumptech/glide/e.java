// Stand-in for the request builder of the image SDK maker's modified Glide 3 (shrunk name e): it hands
// each option on to Glide 3.8's GenericRequestBuilder. D, E, J, l, m, j and g are the maker's own
// options (statistics record, module, progressive display, listeners), which Glide 3.8 does not have:
// they change nothing here.
package com.bumptech.glide;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

@SuppressWarnings({"unchecked", "rawtypes"})
public class e {

    final GenericRequestBuilder a;

    e(GenericRequestBuilder builder) {
        this.a = builder;
    }

    /** Skips the memory cache. */
    public e skipMemoryCache(boolean skip) {
        a.skipMemoryCache(skip);
        return this;
    }

    public e diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy strategy) {
        a.diskCacheStrategy(strategy);
        return this;
    }

    public e placeholder(Drawable placeholder) {
        a.placeholder(placeholder);
        return this;
    }

    public e error(int errorResId) {
        a.error(errorResId);
        return this;
    }

    public e error(Drawable error) {
        a.error(error);
        return this;
    }

    public e override(int width, int height) {
        a.override(width, height);
        return this;
    }

    public e priority(Priority priority) {
        a.priority(priority);
        return this;
    }

    public e sizeMultiplier(float multiplier) {
        a.sizeMultiplier(multiplier);
        return this;
    }

    public e thumbnail(float thumbnail) {
        a.thumbnail(thumbnail);
        return this;
    }

    public e thumbnail(e thumbnail) {
        if (thumbnail != null) {
            a.thumbnail(thumbnail.a);
        }
        return this;
    }

    public e signature(Key signature) {
        a.signature(signature);
        return this;
    }

    public e listener(RequestListener listener) {
        a.listener(listener);
        return this;
    }

    public e transform(Transformation... transformations) {
        a.transform(transformations);
        return this;
    }

    public e D(Object record) {
        return this;
    }

    public e J(String module) {
        return this;
    }

    public e E(boolean memoryOnly) {
        return this;
    }

    public e l() {
        return this;
    }

    public e m() {
        return this;
    }

    public e j(Object listener) {
        return this;
    }

    public e g(Object listener) {
        return this;
    }

    /** Starts the load into target, and gives target back. */
    public <Y extends Target> Y into(Y target) {
        return (Y) a.into(target);
    }

    /** Starts the load at width x height; the result comes through the future. */
    public com.bumptech.glide.request.FutureTarget into(int width, int height) {
        return a.into(width, height);
    }
}
