package com.dianping.jsfilecache.interfaces;

import android.net.Uri;

import com.dianping.jsfilecache.callback.FetchCallback;

/**
 * Fetches a JS file for one kind of link (a cache key, or http/https).
 */
public interface SchemeFetcher {
    void fetch(Uri uri, FetchCallback callback);

    void cancel(FetchCallback callback);
}
