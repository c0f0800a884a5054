/*
 * Callback pair for a monitored operation: onSuccess receives its result, and onError receives the
 * failure.
 */
package com.meituan.passport.exception.monitor;

public interface MonitorListener<T> {
    void onSuccess(T data);

    void onError(Throwable throwable);
}
