package com.squareup.picasso;

import android.view.View;

/**
 * Loader-wide listener: told of each failure (a) and each loaded resource (b), with the view that
 * shows it when there is one.
 */
public interface q<T, R> {

    void a(Exception e, T model, View view, String tag, boolean isFirstResource);

    void b(R resource, T model, View view, boolean isFromMemoryCache, boolean isFirstResource);
}
