package com.dianping.imagemanager.video.cache;

/**
 * The proxy was stopped while it waited; logged quietly.
 */
public class InterruptedProxyCacheException extends ProxyCacheException {

    public InterruptedProxyCacheException(String message) {
        super(message);
    }
}
