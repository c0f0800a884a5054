/*
 * A subscriber that ignores items and completion and passes any error to TunnelLog.logThrowable.
 */
package com.dianping.nvtunnelkit.core;

import com.dianping.nvtunnelkit.logger.TunnelLog;

import rx.Subscriber;

public class LoggingSubscriber<T> extends Subscriber<T> {


    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        TunnelLog.logThrowable(e);
    }

    @Override
    public void onNext(T o) {

    }

}
