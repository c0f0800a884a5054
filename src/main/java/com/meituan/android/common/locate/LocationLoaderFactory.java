package com.meituan.android.common.locate;

import android.content.Context;
import android.location.Location;
import android.support.v4.content.Loader;

/**
 * Makes location loaders; each strategy decides which fixes a loader hands on.
 */
public interface LocationLoaderFactory {

    enum LoadStrategy {
        normal,
        instant,
        newest,
        accurate,
        refresh,
        useCache
    }

    /**
     * A new loader for the given strategy; it starts locating when started.
     */
    Loader<Location> a(Context context, LoadStrategy strategy);
}
