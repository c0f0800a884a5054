// Stand-in for the maker's Retrofit fork (its core did not come with the sources): the call
// factory of the platform's own HTTP stack; here the requests go out with OkHttp 3.
package com.sankuai.meituan.retrofit2.callfactory.urlconnection;

import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.callfactory.okhttp3.OkHttp3CallFactory;
import com.sankuai.meituan.retrofit2.raw.RawCall;

import okhttp3.OkHttpClient;

public final class UrlConnectionCallFactory implements RawCall.Factory {
    private final RawCall.Factory delegate = OkHttp3CallFactory.create(new OkHttpClient());

    public static UrlConnectionCallFactory create() {
        return new UrlConnectionCallFactory();
    }

    @Override
    public RawCall get(Request request) {
        return delegate.get(request);
    }
}
