package com.squareup.picasso.model;

import com.bumptech.glide.load.model.Headers;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The request headers of an image address, made with its builder b.
 */
public final class c implements Headers {

    private final Map<String, String> a;

    private c(Map<String, String> headers) {
        this.a = Collections.unmodifiableMap(headers);
    }

    @Override
    public Map<String, String> getHeaders() {
        return a;
    }

    public static final class b {
        private final Map<String, String> a = new LinkedHashMap<>();

        /** Sets the header key to value. */
        public b addHeader(String key, String value) {
            a.put(key, value);
            return this;
        }

        public c build() {
            return new c(new LinkedHashMap<>(a));
        }
    }
}
