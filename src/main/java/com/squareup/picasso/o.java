package com.squareup.picasso;

/**
 * Memory cache policy of a request, as flags: NO_CACHE skips reading the memory cache, NO_STORE
 * skips writing to it.
 */
public enum o {
    NO_CACHE(0x1),
    NO_STORE(0x2);

    final int c;

    o(int code) {
        this.c = code;
    }

    /** Whether the memory cache may be read. */
    static boolean a(int policy) {
        return (policy & NO_CACHE.c) == 0;
    }

    /** Whether the memory cache may be written. */
    static boolean b(int policy) {
        return (policy & NO_STORE.c) == 0;
    }
}
