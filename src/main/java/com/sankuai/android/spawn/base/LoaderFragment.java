/*
 * Fragment base that receives loader results and splits them into a data callback and an error
 * callback. For a ResultLoader, its stored exception goes to showError and then to both callbacks.
 * For any other loader, the exception passed on is null.
 */
package com.sankuai.android.spawn.base;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.sankuai.android.spawn.task.ResultLoader;

import java.util.List;

public abstract class LoaderFragment<D, I> extends LoadingBaseFragment implements LoaderManager.LoaderCallbacks<D> {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onLoaderReset(Loader<D> loader) {
    }

    @Override
    public final void onLoadFinished(Loader<D> loader, D data) {
        // Final so the order stays fixed: showError, then onDataLoaded, then onLoadError. Both
        // callbacks run on every result, even when the exception is null, so subclasses must check
        // for null.
        Exception throwable = null;
        if (loader instanceof ResultLoader) {
            ResultLoader<D> resultLoader = (ResultLoader<D>) loader;
            throwable = resultLoader.getException();
            showError(resultLoader.getException());
        }
        onDataLoaded(loader, data, throwable);
        onLoadError(throwable, data);
    }

    protected abstract void onLoadError(Exception result, D data);

    public abstract void onDataLoaded(Loader<D> loader, D data, Exception throwable);

    /**
     * Not called in this class.
     */
    protected abstract List<I> convertData(D data);
}
