package com.dianping.parrot.kit.commons.interfaces;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.widget.ImageView;

import com.squareup.picasso.Callback;

/**
 * The interface which should be implemented to configure how to load the image into the image view.
 */
public interface IImageLoader {

    /**
     * Loads an avatar image of peer or self by the given image resource and image view.
     *
     * @param context        The Context object
     * @param imageView      The ImageView object to load an image
     * @param avatarUrl      The url or file path
     * @param isMyMessage Whether is self
     */
    void loadAvatarImage(Context context, ImageView imageView, String avatarUrl, boolean isMyMessage);

    /**
     * Loads an image by the given image resource and image view.
     *
     * @param context   The Context object
     * @param imageView The ImageView object to load an image
     * @param reference The url or file path
     */
    void loadImage(Context context, ImageView imageView, String reference);

    /**
     * Loads an image by the given image resource and image view.
     *
     * @param context              The Context object
     * @param imageView            The ImageView object to load an image
     * @param reference            The url or file path
     * @param defaultImageResource The default resource of image
     */
    void loadImage(Context context, ImageView imageView, String reference, int defaultImageResource);

    /**
     * 图片加载失败时候设置一个默认图片
     *
     * @param context     The Context object
     * @param imageView   The ImageView object to load an image
     * @param reference   The url or file path
     * @param placeholder The default resource of image
     */
    void loadImageWithPlaceholder(Context context, ImageView imageView, String reference, @DrawableRes int placeholder);

    /**
     * Loads an image with a placeholder and reports the request result to the given listener.
     */
    void loadImageWithPlaceholderAndListener(Context context, ImageView imageView, String reference, Callback listener, @DrawableRes int placeholder);
}
