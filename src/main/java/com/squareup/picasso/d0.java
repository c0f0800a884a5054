package com.squareup.picasso;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Download progress listeners, registered under an address (a) and dropped when its load ends (c).
 */
final class d0 {

    private static final Map<String, d> a = new ConcurrentHashMap<>();

    private d0() {
    }

    static void a(String url, d listener) {
        a.put(url, listener);
    }

    static void c(String url) {
        a.remove(url);
    }

    /** Told of the bytes read so far of a download, and when it is done. */
    interface d {
        void a(String url, long bytesRead, long contentLength, boolean done);
    }
}
