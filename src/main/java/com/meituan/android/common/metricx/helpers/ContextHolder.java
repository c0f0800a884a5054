/*
 * A lazily created singleton whose getContext returns the stored context, falling back to
 * appContext when that is null.
 */
package com.meituan.android.common.metricx.helpers;

import android.content.Context;

public class ContextHolder {

    public static ContextHolder getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        static ContextHolder instance = new ContextHolder();
    }
    private ContextHolder() {}

    private Context context;
    private Context appContext;

    public Context getContext() {
        return context == null ? appContext : context;
    }
}
