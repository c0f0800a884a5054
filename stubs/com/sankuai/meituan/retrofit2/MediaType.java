// Stand-in for the maker's Retrofit fork (its core did not come with the sources): a content type such as "application/json; charset=utf-8".
package com.sankuai.meituan.retrofit2;

public final class MediaType {
    private final String value;

    private MediaType(String value) {
        this.value = value;
    }

    public static MediaType parse(String value) {
        return value == null ? null : new MediaType(value.trim());
    }

    @Override
    public String toString() {
        return value;
    }
}
