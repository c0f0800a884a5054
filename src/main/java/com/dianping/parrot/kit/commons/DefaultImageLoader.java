/*
 * Implements the image-loading interface with Picasso. Each method starts a request from
 * Picasso.with(context), and they differ only in placeholder, error image, resizing and callback.
 */
package com.dianping.parrot.kit.commons;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.widget.ImageView;

import com.dianping.parrot.kit.DrawableIds;
import com.dianping.parrot.kit.commons.interfaces.IImageLoader;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Callback;

public class DefaultImageLoader implements IImageLoader {

    @Override
    public void loadImage(Context context, ImageView imageView, String url) {
         Picasso.with(context).load(url).into(imageView);
    }
    @Override
    public void loadAvatarImage(Context context, ImageView imageView, String url,boolean isSender) {
        // Sender rows use the sender default avatar and receiver rows the receiver one, both while
        // loading and when the load fails.
        Picasso.with(context).load(url).placeholder(isSender ? DrawableIds.avatar_sender_default : DrawableIds.avatar_receiver_default)
                .error(isSender ? DrawableIds.avatar_sender_default : DrawableIds.avatar_receiver_default).into(imageView);
    }

    @Override
    public void loadImageWithPlaceholderAndListener(Context context, ImageView imageView, String url, Callback userAction, @DrawableRes int placeholder){
        // userAction is Picasso's Callback, told when the load succeeds or fails. The same
        // drawable serves as placeholder and error image.
        Picasso.with(context).load(url).placeholder(placeholder)
                .error(placeholder).into(imageView, userAction);
    }

    @Override
    public void loadImageWithPlaceholder(Context context, ImageView imageView, String url, @DrawableRes int placeholder) {
        Picasso.with(context).load(url).placeholder(placeholder)
                .error(placeholder).into(imageView);
    }

    @Override
    public void loadImage(Context context, ImageView imageView, String url, int thumbSize) {
        // Resizes to a square of thumbSize pixels, e.g. 120 gives a 120x120 image, and shows
        // image_default while loading. No error image is set.
        Picasso.with(context).load(url).resize(thumbSize, thumbSize).placeholder(DrawableIds.image_default).into(imageView);
    }
}
