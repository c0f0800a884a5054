// Stand-in for the maker's Retrofit fork (its core did not come with the sources): a URL and its
// builder, handed on to OkHttp 3's HttpUrl.
package com.sankuai.meituan.retrofit2;

public final class HttpUrl {
    private final okhttp3.HttpUrl url;

    private HttpUrl(okhttp3.HttpUrl url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return url.toString();
    }

    public static final class Builder {
        private final okhttp3.HttpUrl.Builder builder;

        public Builder() {
            this.builder = new okhttp3.HttpUrl.Builder();
        }

        public Builder scheme(String scheme) {
            builder.scheme(scheme);
            return this;
        }

        public Builder host(String host) {
            builder.host(host);
            return this;
        }

        public Builder encodedPath(String path) {
            builder.encodedPath(path);
            return this;
        }

        public Builder query(String query) {
            builder.query(query);
            return this;
        }

        public HttpUrl build() {
            return new HttpUrl(builder.build());
        }
    }
}
