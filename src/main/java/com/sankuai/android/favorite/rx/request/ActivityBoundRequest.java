package com.sankuai.android.favorite.rx.request;

import android.app.Activity;

import com.sankuai.android.spawn.task.ExceptionAwareTask;

/**
 * A background request whose outcome is handed to onSuccess or onError only while the activity
 * that started it is still alive.
 */
public abstract class ActivityBoundRequest<T> extends ExceptionAwareTask<T> {
    protected final Activity activity;

    public ActivityBoundRequest(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPostExecute(T t) {
        if (activity != null && !activity.isFinishing()) {
            super.onPostExecute(t);
        }
    }
}
