package com.dianping.dataservice;

/**
 * Receives the outcome of a request: exactly one of finish or failed. Screens implement it
 * directly; RequestHandler is its abstract form.
 */
public interface MApiCallback<T, R> {
    void onRequestFinish(T request, R response);

    void onRequestFailed(T request, R response);
}
