// Stand-in for the maker's Retrofit fork (its core did not come with the sources): a call that
// runs its request through the interceptors and the call factory, and converts the answer.
package com.sankuai.meituan.retrofit2;

import com.sankuai.meituan.retrofit2.raw.RawCall;
import com.sankuai.meituan.retrofit2.raw.RawResponse;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

final class RealCall<T> implements Call<T> {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private final Retrofit retrofit;
    private final Request request;
    private final Type responseType;
    private volatile boolean canceled;
    private volatile RawCall rawCall;

    RealCall(Retrofit retrofit, Request request, Type responseType) {
        this.retrofit = retrofit;
        this.request = request;
        this.responseType = responseType;
    }

    @Override
    public Request request() {
        return request;
    }

    @Override
    public Response<T> execute() throws IOException {
        if (canceled) {
            throw new IOException("Canceled");
        }
        RawResponse raw = new Chain(0, request).proceed(request);
        return convert(raw);
    }

    @SuppressWarnings("unchecked")
    private Response<T> convert(RawResponse raw) throws IOException {
        int code = raw.code();
        ResponseBody body = raw.body() == null ? null : ResponseBody.create(raw.body());
        if (code < 200 || code >= 300) {
            return new Response<T>(code, raw.reason(), raw.url(), raw.headers(), null, body);
        }
        T value;
        if (code == 204 || code == 205 || responseType == Void.class) {
            value = null;
        } else if (responseType == ResponseBody.class) {
            value = (T) ResponseBody.create(body.contentType(), body.bytes());
        } else {
            Converter<ResponseBody, T> converter = retrofit.responseBodyConverter(responseType, new java.lang.annotation.Annotation[0]);
            value = converter.convert(body);
        }
        return new Response<T>(code, raw.reason(), raw.url(), raw.headers(), value, null);
    }

    @Override
    public void enqueue(final Callback<T> callback) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Response<T> response;
                try {
                    response = execute();
                } catch (Throwable t) {
                    callback.onFailure(RealCall.this, t);
                    return;
                }
                callback.onResponse(RealCall.this, response);
            }
        });
    }

    @Override
    public void cancel() {
        canceled = true;
        RawCall call = rawCall;
        if (call != null) {
            call.cancel();
        }
    }

    @Override
    public boolean isCanceled() {
        return canceled;
    }

    @Override
    public Call<T> clone() {
        return new RealCall<T>(retrofit, request, responseType);
    }

    private class Chain implements Interceptor.Chain {
        private final int index;
        private final Request request;

        Chain(int index, Request request) {
            this.index = index;
            this.request = request;
        }

        @Override
        public Request request() {
            return request;
        }

        @Override
        public RawResponse proceed(Request req) throws IOException {
            if (index < retrofit.interceptors.size()) {
                return retrofit.interceptors.get(index).intercept(new Chain(index + 1, req));
            }
            rawCall = retrofit.callFactory.get(req);
            return rawCall.execute();
        }
    }
}
