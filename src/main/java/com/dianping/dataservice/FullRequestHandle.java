package com.dianping.dataservice;

/**
 * A handler that also hears when a request starts and how far its body has been sent.
 */
public abstract class FullRequestHandle<T, R> extends RequestHandler<T, R> {
    public void onRequestStart(T request) {
    }

    public void onRequestProgress(T request, int count, int total) {
    }
}
