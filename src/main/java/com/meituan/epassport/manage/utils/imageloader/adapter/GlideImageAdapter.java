/*
 * Builds an image request step by step and then hands it to an ImageView. The constructor
 * registers a Glide loader for base64 PNG strings and obtains the picasso object. load(model)
 * creates the pending request from that object, each setter replaces the request with a configured
 * one, and into(view) submits the request and drops it. Calls must come in that order: a setter or
 * into() called before load() only logs an error, and after into() a new load() is needed.
 */
package com.meituan.epassport.manage.utils.imageloader.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.MainThread;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.meituan.epassport.manage.utils.imageloader.ImageOptions;
import com.meituan.epassport.manage.utils.imageloader.callback.ImageCallback;
import com.meituan.epassport.manage.utils.imageloader.loader.DataUrlModelLoader;
import com.meituan.epassport.manage.utils.imageloader.transform.RoundedCornerTransform;
import com.squareup.picasso.f0;
import com.squareup.picasso.h0;
import com.squareup.picasso.t;

import java.io.InputStream;

public class GlideImageAdapter implements ImageAdapter {

    private Context context;
    /**
     * Pending request for one chain; null until load() and again after into(), and not
     * synchronized.
     */
    private f0 request;
    private t picasso;

    public GlideImageAdapter(Context context) {
        this.context = context.getApplicationContext();
        // Runs at every construction and sends String models through DataUrlModelLoader, so base64
        // PNG data URLs are decoded locally.
        Glide.get(context)
                .register(String.class, InputStream.class, new DataUrlModelLoader.DataUrlModelLoaderFactory());
        t.M(context, null);
        picasso = t.with(context);

    }

    /**
     * Guard for every step after load(); it logs the misuse and returns false, so the step is
     * skipped but this is still returned for chaining.
     */
    private boolean hasRequest() {
        if (request == null) {
            Log.e("GlideImageAdapter", "IamgeLoader使用问题:请先调用loadImage方法");
            return false;
        }
        return true;
    }

    private boolean hasPicasso() {
        if (picasso == null) {
            Log.e("GlideImageAdapter", "IamgeLoader使用问题:请先调用with方法");
            return false;
        }
        return true;
    }

    @Override
    public ImageAdapter roundCorners(int radiusDp) {
        return applyRoundCorners(radiusDp);
    }


    @Override
    public ImageAdapter setScaleType(ImageView.ScaleType scaleType) {
        if (hasRequest()) {
            // Only these three types change the request; any other type, such as FIT_XY or MATRIX,
            // leaves it as it was.
            switch (scaleType) {
                case CENTER_INSIDE:
                    request = request.centerInside();
                    break;
                case FIT_CENTER:
                    request = request.fitCenter();
                    break;
                case CENTER_CROP:
                    request = request.centerCrop();
                    break;
                default:
                    break;
            }
        }
        return this;
    }

    @Override
    public ImageAdapter setCallback(final ImageCallback callback) {
        if (hasRequest()) {
            request.listener(new h0() {
                @Override
                public boolean onException(final Exception e, final Object model, boolean isFirst) {
                    // new Handler() binds to the looper of the thread running this listener, so
                    // the callback runs as a later message on that thread rather than inside the
                    // listener call; that thread needs a looper.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(model, e);
                        }
                    });
                    return true;
                }

                @Override
                public boolean onResourceReady(final Object model, final Object resource, boolean isFirst, boolean isFromCache) {
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(model, resource);
                        }
                    });
                    return false;
                }
            });
        }
        return this;
    }

    @Override
    public ImageAdapter setOptions(ImageOptions options) {
        if (hasRequest()) {
        }
        return this;
    }

    @Override
    public ImageAdapter load(Object model) {
        if (hasPicasso()) {
            request = picasso.load(model);
        }
        return this;
    }

    @Override
    @MainThread
    public void into(ImageView imageView) {
        // request is cleared below even when this check fails, so an old chain never carries into
        // the next load().
        if (hasRequest()) {
            request.into(imageView);
        }
        //清空request，并等待下次load时重新赋值
        request = null;
    }

    @Deprecated
    public ImageAdapter applyRoundCorners(int dp) {
        if (hasRequest()) {
            // The radius goes unchanged to RoundedCornerTransform; roundCorners() delegates here.
            request = request.transform(new RoundedCornerTransform(context, dp));
        }
        return this;

    }


}
