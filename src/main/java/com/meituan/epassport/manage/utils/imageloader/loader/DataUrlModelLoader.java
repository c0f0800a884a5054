package com.meituan.epassport.manage.utils.imageloader.loader;

import android.content.Context;

import com.bumptech.glide.load.data.c;
import com.bumptech.glide.load.model.l;
import com.bumptech.glide.load.model.m;
import com.bumptech.glide.load.model.stream.f;

import java.io.InputStream;

/**
 * Glide 加载 base64 图片
 */
public class DataUrlModelLoader implements l<String, InputStream> {
    private final l<String, InputStream> delegate;

    @Override
    public c<InputStream> a(String model, int width, int height) {
        return buildLoadData(model, width, height);
    }


    public c<InputStream> buildLoadData(String model, int width, int height) {
        // Only the PNG data-URL prefix, 22 characters, is recognised. Other data URLs and plain
        // strings go to the delegate unchanged.
        if (model.startsWith("data:image/png;base64,")) {
            return new Base64DataFetcher(model.substring("data:image/png;base64,".length()));
        }
        return delegate.a(model, width, height);
    }

    public DataUrlModelLoader(l<String, InputStream> delegate) {
        this.delegate = delegate;
    }

    public static class DataUrlModelLoaderFactory implements m<String, InputStream> {
        @Override
        public l<String, InputStream> b(Context context, com.bumptech.glide.load.model.c ignored) {
            // Each loader gets its own delegate built from the context, which handles every
            // non-data string.
            return new DataUrlModelLoader(new f(context));
        }

        @Override
        public void a() {

        }
    }
}
