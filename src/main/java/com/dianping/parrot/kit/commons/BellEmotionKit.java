package com.dianping.parrot.kit.commons;

import android.content.Context;

import com.dianping.parrot.kit.commons.interfaces.IImageLoader;

/**
 * The application context and image loader that the emoji and sticker panels use.
 */
public class BellEmotionKit {
    private static Context context;
    private static IImageLoader imageLoader;

    public static void init(Context context) {
        BellEmotionKit.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    /**
     * The loader set on BellKit, else the Picasso-backed default.
     */
    public static IImageLoader getImageLoader() {
        IImageLoader loader = BellKit.getInstance().getImageLoader();
        if (loader != null) {
            return loader;
        }
        if (imageLoader == null) {
            imageLoader = new DefaultImageLoader();
        }
        return imageLoader;
    }

    public static int dip2px(float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
