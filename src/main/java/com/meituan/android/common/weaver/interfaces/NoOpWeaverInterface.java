/*
 * Event sink whose two methods discard every event and error they are given.
 */
package com.meituan.android.common.weaver.interfaces;

import android.support.annotation.NonNull;

class NoOpWeaverInterface implements WeaverEventSink {
    @Override
    public <T> void sendEvent(@NonNull T event, Class<T> c) {
    }

    @Override
    public <T> void sendError(@NonNull T event, Class<T> c) {
    }
}
