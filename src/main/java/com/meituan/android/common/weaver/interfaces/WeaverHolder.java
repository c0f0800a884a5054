/*
 * Hands callers a sink that is never null: the shared volatile instance, or a new discarding sink
 * while none is set.
 */
package com.meituan.android.common.weaver.interfaces;

import android.support.annotation.NonNull;

public class WeaverHolder {
    public volatile static WeaverEventSink instance = null;

    @NonNull
    public static WeaverEventSink getInstance() {
        if (instance == null) {
            return new NoOpWeaverInterface();
        }
        return instance;
    }
}
