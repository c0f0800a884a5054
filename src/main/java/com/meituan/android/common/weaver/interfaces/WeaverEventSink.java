package com.meituan.android.common.weaver.interfaces;

import android.support.annotation.AnyThread;
import android.support.annotation.NonNull;

/**
 * Receiver of event and error data. Both methods may be called from any thread, so implementations
 * must handle concurrent calls.
 */
public interface WeaverEventSink {
    /**
     * 发送一个事件数据
     *
     * @param event         事件数据
     * @param type 事件数据的实际类型
     * @param <T>    事件数据类型
     */
    @AnyThread
    <T> void sendEvent(@NonNull T event, Class<T> type);

    /**
     * 发送一个错误的事件数据
     *
     * @param event         事件数据
     * @param type 事件数据的实际类型
     * @param <T>    事件数据类型
     */
    @AnyThread
    <T> void sendError(@NonNull T event, Class<T> type);
}
