package com.dianping.gryphon;

public enum CacheType {

    DEFAULT("default", 15, Integer.MAX_VALUE /*MB*/, 0 /*reserved*/, 0 /*reserved*/),

    JS_RESOURCE("js_resource", Integer.MAX_VALUE, Integer.MAX_VALUE /*MB*/, 0 /*reserved*/, 0 /*reserved*/);

    CacheType(String cacheName, int maxAge, int maxSize, int reserved1, int reserved2) {
        this.cacheName = cacheName;
        // Integer.MAX_VALUE marks "no limit" for both age and size.
        this.hasMaxAge = (maxAge != Integer.MAX_VALUE);
        this.hasMaxSize = (maxSize != Integer.MAX_VALUE);
        this.maxAge = maxAge;
        // Converts megabytes to bytes, so 5 becomes 5 << 20 = 5242880. hasMaxSize is tested on the
        // raw argument, before this shift.
        this.maxSize = (maxSize << 10 << 10);

        this.reserved1 = reserved1;
        this.reserved2 = reserved2;
    }

    String cacheName;
    boolean hasMaxAge;
    boolean hasMaxSize;
    int maxAge;
    int maxSize;

    int reserved1;
    int reserved2;
}
