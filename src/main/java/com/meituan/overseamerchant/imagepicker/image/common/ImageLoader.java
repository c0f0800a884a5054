package com.meituan.overseamerchant.imagepicker.image.common;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

/**
 * The two ways the picker puts a local image into a grid cell: through Picasso, or through an
 * ImageFetcher.
 */
public class ImageLoader {

    /**
     * Loads {@code url} resized to a {@code size} square (centre-cropped when asked), showing
     * {@code placeholder} while loading, on error and for an empty url.
     */
    public static void loadWithPicasso(Context context, Picasso picasso, String url, int placeholder,
                                       ImageView imageView, int size, boolean centerCrop) {
        if (TextUtils.isEmpty(url)) {
            picasso.cancelRequest(imageView);
            imageView.setImageResource(placeholder);
            return;
        }
        RequestCreator request = picasso.load(url).placeholder(placeholder).error(placeholder);
        if (size > 0) {
            request = request.resize(size, size);
            if (centerCrop) {
                request = request.centerCrop();
            }
        }
        request.into(imageView);
    }

    public static void loadWithFetcher(ImageFetcher fetcher, Uri uri, ImageView imageView, int placeholder,
                                       BitmapFactory.Options options, ImageFetcher.Callback callback) {
        fetcher.loadImage(uri, imageView, placeholder, options, callback);
    }
}
