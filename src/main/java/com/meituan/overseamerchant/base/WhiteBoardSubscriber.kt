package com.meituan.overseamerchant.base

import rx.Subscriber

/**
 * A subscriber to an [EventStore] key: only the values matter, so completion and errors are ignored.
 */
abstract class WhiteBoardSubscriber<T> : Subscriber<T>() {
    override fun onCompleted() {}

    override fun onError(e: Throwable) {}
}
