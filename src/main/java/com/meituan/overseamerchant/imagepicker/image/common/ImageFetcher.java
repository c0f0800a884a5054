package com.meituan.overseamerchant.imagepicker.image.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Decodes local images off the main thread and shows them in an ImageView, with a default image
 * while loading and when there is nothing to show.
 */
public class ImageFetcher {

    public interface Callback {
        void onLoaded(ImageView imageView, Bitmap bitmap);
    }

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2);

    private final Context context;
    private final int imageSize;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private int defaultImage;

    public ImageFetcher(Context context, int imageSize) {
        this.context = context.getApplicationContext();
        this.imageSize = imageSize;
    }

    public void setDefaultImage(int resId) {
        this.defaultImage = resId;
    }

    /**
     * Shows {@code placeholder} (or the default image), then the picture at {@code uri} decoded
     * with {@code options}, if the view still waits for that uri.
     */
    public void loadImage(final Uri uri, final ImageView imageView, int placeholder,
                          final BitmapFactory.Options options, final Callback callback) {
        int waiting = placeholder != 0 ? placeholder : defaultImage;
        if (waiting != 0) {
            imageView.setImageResource(waiting);
        }
        imageView.setTag(uri);
        if (uri == null || uri.getPath() == null) {
            return;
        }
        EXECUTOR.execute(() -> {
            Bitmap bitmap = BitmapFactory.decodeFile(uri.getPath(), options);
            if (bitmap != null && imageSize > 0 && Math.max(bitmap.getWidth(), bitmap.getHeight()) > imageSize) {
                float ratio = (float) imageSize / Math.max(bitmap.getWidth(), bitmap.getHeight());
                bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * ratio)),
                        Math.max(1, Math.round(bitmap.getHeight() * ratio)), true);
            }
            final Bitmap result = bitmap;
            mainHandler.post(() -> {
                if (result == null || !uri.equals(imageView.getTag())) {
                    return;
                }
                imageView.setImageBitmap(result);
                if (callback != null) {
                    callback.onLoaded(imageView, result);
                }
            });
        });
    }
}
