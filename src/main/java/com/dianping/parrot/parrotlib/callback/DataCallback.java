package com.dianping.parrot.parrotlib.callback;

/**
 * Result of one asynchronous chat request: the decoded model, or the server's error text.
 */
public interface DataCallback<T> {
    void onReceive(T data);

    void onReceiveError(String message);
}
