package com.squareup.picasso;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Request tags: each request is told apart in the loader-wide listener by the tag it gets here.
 */
final class a {

    private static final AtomicInteger b = new AtomicInteger();

    private a() {
    }

    static String a() {
        return "request-" + b.incrementAndGet();
    }
}
