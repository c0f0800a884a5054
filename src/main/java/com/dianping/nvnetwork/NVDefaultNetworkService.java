package com.dianping.nvnetwork;

import android.content.Context;

import com.dianping.nvnetwork.fork.RxForkHttpService;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

/**
 * The NV network client: a request passes the added interceptors, then (when the builder enables
 * mocking) the mock redirect, then goes out through the fork service (tunnel or HTTP).
 */
public class NVDefaultNetworkService {
    private final Context context;
    private final List<RxInterceptor> interceptors;

    NVDefaultNetworkService(Builder builder) {
        this.context = builder.context;
        this.interceptors = new ArrayList<RxInterceptor>(builder.interceptors);
        if (builder.enableMock) {
            this.interceptors.add(RxNVNetworkMockInterceptor.instance());
        }
    }

    public Observable<Response> exec(Request request) {
        return new Chain(0, request).proceed(request);
    }

    public Response execSync(Request request) {
        return exec(request).toBlocking().first();
    }

    private class Chain implements RxInterceptor.RxChain {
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
        public Observable<Response> proceed(Request req) {
            if (index < interceptors.size()) {
                return interceptors.get(index).intercept(new Chain(index + 1, req));
            }
            return RxForkHttpService.instance(context).exec(req);
        }
    }

    public static final class Builder {
        final Context context;
        final List<RxInterceptor> interceptors = new ArrayList<RxInterceptor>();
        boolean enableMock;

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder addInterceptor(RxInterceptor interceptor) {
            if (interceptor != null) {
                interceptors.add(interceptor);
            }
            return this;
        }

        /**
         * Lets a registered mock server take this client's requests while debugging.
         */
        public Builder enableMock(boolean enable) {
            this.enableMock = enable;
            return this;
        }

        public NVDefaultNetworkService build() {
            return new NVDefaultNetworkService(this);
        }
    }
}
