package com.dianping.dataservice;

/**
 * Receives the outcome of a request: exactly one of finish or failed.
 */
public abstract class RequestHandler<T, R> implements MApiCallback<T, R> {
    private final boolean weakRef;

    public RequestHandler() {
        this(false);
    }

    public RequestHandler(boolean isWeakRef) {
        this.weakRef = isWeakRef;
    }

    public boolean isWeakRef() {
        return weakRef;
    }

    public abstract void onRequestFinish(T request, R response);

    public abstract void onRequestFailed(T request, R response);

    public boolean isBuffPreloadEnabled() {
        return false;
    }

    public void onBuffPreloadDataReceived(T request, R response) {
    }
}
