package com.dianping.imagemanager.video.cache;

/**
 * A failure of the video cache proxy: the source, the cache file or the wait between them.
 */
public class ProxyCacheException extends Exception {

    public ProxyCacheException(String message) {
        super(message);
    }

    public ProxyCacheException(String message, Throwable cause) {
        super(message, cause);
    }
}
