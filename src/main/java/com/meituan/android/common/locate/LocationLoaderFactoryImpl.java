package com.meituan.android.common.locate;

import android.content.Context;
import android.location.Location;
import android.support.v4.content.Loader;

import com.meituan.android.common.locate.loader.BaseLocationStrategy;
import com.meituan.android.common.locate.loader.PlatformLocationLoader;
import com.meituan.android.common.locate.loader.strategy.Accurate;
import com.meituan.android.common.locate.loader.strategy.Instant;
import com.meituan.android.common.locate.loader.strategy.Newest;
import com.meituan.android.common.locate.loader.strategy.Normal;
import com.meituan.android.common.locate.loader.strategy.Refresh;
import com.meituan.android.common.locate.loader.strategy.UseCache;
import com.meituan.android.common.locate.provider.AppContext;

/**
 * Loaders over the platform location service, one strategy object per loader.
 */
public class LocationLoaderFactoryImpl implements LocationLoaderFactory {

    @Override
    public Loader<Location> a(Context context, LoadStrategy strategy) {
        if (AppContext.getContext() == null) {
            AppContext.setContext(context.getApplicationContext());
        }
        return new PlatformLocationLoader(context, createStrategy(strategy));
    }

    private static BaseLocationStrategy createStrategy(LoadStrategy strategy) {
        switch (strategy == null ? LoadStrategy.normal : strategy) {
            case instant:
                return new Instant();
            case newest:
                return new Newest();
            case accurate:
                return new Accurate();
            case refresh:
                return new Refresh();
            case useCache:
                return new UseCache();
            default:
                return new Normal();
        }
    }
}
