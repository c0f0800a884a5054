package com.squareup.picasso;

/**
 * Listener of one request. Returning true from a callback tells the request that the event has been
 * handled.
 */
public interface h0<T, R> {

    boolean onException(Exception e, T model, boolean isFirstResource);

    boolean onResourceReady(T model, R resource, boolean isFirstResource, boolean isFromMemoryCache);
}
