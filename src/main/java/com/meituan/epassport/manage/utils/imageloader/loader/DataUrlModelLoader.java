/*
 * Glide loader for String models that routes them by prefix. Strings starting with
 * "data:image/png;base64," get a Base64DataFetcher for the text after the prefix. Every other
 * string goes to the wrapped loader, which the factory builds as a StreamStringLoader.
 */
package com.meituan.epassport.manage.utils.imageloader.loader;

import android.content.Context;

import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.stream.StreamStringLoader;

import java.io.InputStream;

/**
 * Glide 加载 base64 图片
 */
public class DataUrlModelLoader implements ModelLoader<String, InputStream> {
    private final ModelLoader<String, InputStream> delegate;

    @Override
    public DataFetcher<InputStream> getResourceFetcher(String model, int width, int height) {
        return buildLoadData(model, width, height);
    }


    public DataFetcher<InputStream> buildLoadData(String model, int width, int height) {
        // The match is exact and case-sensitive, so "data:image/jpeg;base64,..." or an upper-case
        // prefix goes to the delegate; a null model throws here.
        if (model.startsWith("data:image/png;base64,")) {
            return new Base64DataFetcher(model.substring("data:image/png;base64,".length()));
        }
        return delegate.getResourceFetcher(model, width, height);
    }

    public DataUrlModelLoader(ModelLoader<String, InputStream> delegate) {
        this.delegate = delegate;
    }

    public static class DataUrlModelLoaderFactory implements ModelLoaderFactory<String, InputStream> {
        @Override
        public ModelLoader<String, InputStream> build(Context context, GenericLoaderFactory ignored) {
            return new DataUrlModelLoader(new StreamStringLoader(context));
        }

        @Override
        public void teardown() {

        }
    }
}
