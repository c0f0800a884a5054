/*
 * Process-wide image loading facade that forwards every call to one static ImageAdapter, a
 * GlideImageAdapter built from the SDK context. The holder class creates the singleton lazily on
 * the first getInstance call. Chained calls return the loader itself, except setCallback and
 * setOptions, which return whatever the adapter returns, so later calls in such a chain go
 * straight to the adapter.
 */
package com.meituan.epassport.manage.utils.imageloader;

import android.annotation.SuppressLint;
import android.widget.ImageView;

import com.meituan.epassport.base.EPassportSdkManager;
import com.meituan.epassport.manage.utils.imageloader.adapter.GlideImageAdapter;
import com.meituan.epassport.manage.utils.imageloader.adapter.ImageAdapter;
import com.meituan.epassport.manage.utils.imageloader.callback.ImageCallback;

public class ImageLoader implements ImageAdapter {

    private static ImageAdapter adapter;

    /**
     * Creates the adapter only when none exists yet, then calls setOptions(null) on it before any
     * load.
     */
    private ImageLoader() {
        if (adapter == null) {
            adapter = new GlideImageAdapter(EPassportSdkManager.getContext());
        }
        setOptions(null);
    }

    /**
     * The JVM runs the holder's static initializer on first access, so construction is lazy and
     * happens once without explicit locking.
     */
    private static class SingletonHolder {
        @SuppressLint("StaticFieldLeak")
        private static ImageLoader instance = new ImageLoader();
    }


    public static ImageLoader getInstance() {
        return SingletonHolder.instance;
    }


    @Override
    public ImageAdapter roundCorners(int cornersPx) {
        adapter.roundCorners(cornersPx);
        return this;
    }

    @Override
    public ImageAdapter setScaleType(ImageView.ScaleType type) {
        adapter.setScaleType(type);
        return this;
    }

    @Override
    public ImageAdapter setCallback(ImageCallback callback) {
        return adapter.setCallback(callback);
    }


    @Override
    public ImageAdapter setOptions(ImageOptions options) {
        return adapter.setOptions(options);
    }

    @Override
    public void into(ImageView imageView) {
        // Delegates the final step to the adapter, which applies the previously set data and
        // options to the view.
        adapter.into(imageView);
    }

    /**
     * Narrows the return type to ImageLoader, so load can start a chain that keeps using the
     * facade.
     */
    @Override
    public ImageLoader load(Object data) {
        adapter.load(data);
        return this;
    }

}
