/*
 * Base for AsyncTaskLoader classes that caches the last delivered result. Exceptions from loadData
 * are recorded instead of thrown, with null as the result, so callers read getException
 * afterwards. onStartLoading delivers any cached data and forces a load when nothing is cached or
 * content changed. onReset stops loading and drops the cache.
 */
package com.sankuai.android.spawn.task;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;
import android.util.Log;

import java.io.IOException;

public abstract class ResultLoader<D> extends AsyncTaskLoader<D> {

    private Exception exception;

    protected D data;

    public ResultLoader(Context context) {
        super(context);
    }

    @Override
    public void deliverResult(D data) {
        // Results arriving after a reset are neither cached nor delivered.
        if (isReset()) {
            return;
        }

        this.data = data;
        super.deliverResult(data);
    }

    protected abstract D loadData() throws IOException;

    public Exception getException() {
        return exception;
    }

    @Override
    public D loadInBackground() {
        try {
            D data = loadData();
            exception = null;
            return data;
        } catch (RuntimeException e) {
            // Runtime exceptions are logged; checked ones are only recorded.
            Log.e(getClass().getSimpleName(), e.toString());
            exception = e;
            return null;
        } catch (Throwable e) {
            // Non-Exception throwables such as Errors are wrapped, so getException always returns
            // an Exception.
            if (e instanceof Exception) {
                exception = (Exception) e;
            } else {
                exception = new Exception(e);
            }
            return null;
        }
    }

    @Override
    protected void onReset() {
        super.onReset();
        onStopLoading();
        data = null;
    }

    @Override
    protected void onStartLoading() {
        if (data != null) {
            deliverResult(data);
        }
        // Cached data is shown first, and a fresh load follows only if content changed or nothing
        // was cached.
        if (takeContentChanged() || data == null) {
            try {
                forceLoad();
            } catch (Exception e) {
            }
        }
    }
}
