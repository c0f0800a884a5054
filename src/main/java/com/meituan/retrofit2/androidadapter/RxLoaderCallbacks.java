package com.meituan.retrofit2.androidadapter;

import android.support.v4.app.LoaderManager;

/**
 * Loader callbacks for the results of a {@link RxLoader}.
 *
 * @param <D> LoaderManager data type.
 */
abstract public class RxLoaderCallbacks<D> implements LoaderManager.LoaderCallbacks<LoaderResult<D>> {

}
