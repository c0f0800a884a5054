/*
 * Adapts one asynchronous call to the support Loader lifecycle and caches its last outcome as a
 * LoaderResult. Starting the loader either reuses the cached outcome or enqueues a fresh clone of
 * the template call, with this loader as the callback. The callback stores the outcome and
 * delivers it. Abandoning cancels the clone in flight and drops the cache.
 */
package com.meituan.retrofit2.androidadapter;

import android.content.Context;
import android.support.v4.content.Loader;

import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Callback;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.exception.HttpException;

public final class CallLoader<D> extends Loader<LoaderResult<D>> implements Callback<D> {
    /**
     * Template call; only its clones are enqueued.
     */
    private Call<D> call;
    /**
     * The clone currently enqueued, kept so onAbandon can cancel it.
     */
    private Call<D> activeCall;
    private boolean forceRefresh;
    private LoaderResult<D> result;

    protected CallLoader(Context context, Call<D> call, boolean forceRefresh) {
        super(context);
        this.call = call;
        this.forceRefresh = forceRefresh;
    }

    @Override
    protected void onStartLoading() {
        if (call.isCanceled()) {
            deliverCancellation();
        } else if (result==null || !result.isSuccess() && forceRefresh) {
            result = null;
            // Cloning leaves the template unexecuted, so every reload can clone it again.
            activeCall = call.clone();
            activeCall.enqueue(this);
        } else {
            deliverResult(result);
        }
    }

    @Override
    public void onResponse(Call<D> call, Response<D> response) {
        // A null response counts as an error and is wrapped in HttpException, the same as an
        // unsuccessful one.
        if (response!=null && response.isSuccessful()) {
            result = LoaderResult.success(response.body());
        } else {
            result = LoaderResult.error(new HttpException(response));
        }

        deliverResult(result);
    }

    @Override
    public void onFailure(Call<D> call, Throwable t) {
        result = LoaderResult.error(t);
        deliverResult(result);
    }

    @Override
    protected void onAbandon() {
        if (activeCall != null) {
            if (!activeCall.isCanceled()) {
                activeCall.cancel();
            }

            activeCall = null;
        }
        // Clearing the cache makes the next start enqueue a new call.
        result = null;
    }
}
