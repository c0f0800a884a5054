package com.meituan.retrofit2.androidadapter;

import android.support.v4.app.LoaderManager;

/**
 * Loader callbacks for the results of a {@link CallLoader}.
 *
 * @param <D> LoaderManager data type.
 */
public abstract class CallLoaderCallbacks<D> implements LoaderManager.LoaderCallbacks<LoaderResult<D>> {

}
