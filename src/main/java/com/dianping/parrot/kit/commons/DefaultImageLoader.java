package com.dianping.parrot.kit.commons;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.widget.ImageView;

import com.dianping.parrot.kit.DrawableIds;
import com.dianping.parrot.kit.commons.interfaces.IImageLoader;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.h0;

public class DefaultImageLoader implements IImageLoader {

    @Override
    public void loadImage(Context context, ImageView imageView, String url) {
         Picasso.c0(context).U(url).E(imageView);
    }
    @Override
    public void loadAvatarImage(Context context, ImageView imageView, String url,boolean isSender) {
        Picasso.c0(context).U(url).Q(isSender ? DrawableIds.avatar_sender_default : DrawableIds.avatar_receiver_default)
                .u(isSender ? DrawableIds.avatar_sender_default : DrawableIds.avatar_receiver_default).E(imageView);
    }

    @Override
    public void loadImageWithPlaceholderAndListener(Context context, ImageView imageView, String url, h0 userAction, @DrawableRes int placeholder){
        Picasso.c0(context).U(url).L(userAction).Q(placeholder)
                .u(placeholder).E(imageView);
    }

    /**
     * placeholder is passed to both chained calls, so one drawable covers both.
     */
    @Override
    public void loadImageWithPlaceholder(Context context, ImageView imageView, String url, @DrawableRes int placeholder) {
        Picasso.c0(context).U(url).Q(placeholder)
                .u(placeholder).E(imageView);
    }

    @Override
    public void loadImage(Context context, ImageView imageView, String url, int thumbSize) {
        // thumbSize is passed as both arguments, with image_default as the drawable.
        Picasso.c0(context).U(url).P(thumbSize, thumbSize).Q(DrawableIds.image_default).E(imageView);
    }
}
