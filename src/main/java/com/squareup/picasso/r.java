package com.squareup.picasso;

public enum r {
    NO_CACHE(0x1),
    NO_STORE(0x2),
    OFFLINE(0x4);

    final int b;

    r(int code) {
        this.b = code;
    }

    public static boolean a(int code) {
        return (code & OFFLINE.b) != 0;
    }
}
