/*
 * Gives defaults for the style, icon, request-handler and pull-refresh hooks, and leaves the rest
 * to subclasses.
 */
package com.meituan.android.mrn.config;

import android.content.Context;
import android.support.annotation.NonNull;

import com.meituan.android.mrn.MRNDefaults;
import com.meituan.android.mrn.component.pullrefresh.PullRefreshView;

/**
 * {@link ConfigDelegate}的部分默认实现
 */
public abstract class DefaultConfigDelegate implements ConfigDelegate {
    @Override
    public int getStyleRes() {
        // The style and both icon hooks return -1 unless they are overridden.
        return -1;
    }

    @Override
    @NonNull
    public RequestHandler getRequestHandler() {
        // A new DefaultRequestHandler is built on every call, so callers get no shared handler
        // state between calls.
        return new DefaultRequestHandler(MRNDefaults.DEFAULT);
    }

    @Override
    public PullRefreshView createPullRefreshView(Context context) {
        return null;
    }

    @Override
    public int getLoadingIconRes() {
        return -1;
    }

    @Override
    public int getErrorIconRes() {
        return -1;
    }
}
