/*
 * Builds an HTTP service that passes every request through a subscribe handler combining the fork
 * HTTP service, a network cache service, the builder's interceptors and a statistics switch. The
 * Builder stores the application context and collects the non-null interceptors, and the
 * constructor copies these settings from it. Each exec call creates a new OnSubscribeWithCache
 * over the same shared fields, so requests differ only in the Request they carry.
 */
package com.dianping.nvnetwork;

import android.content.Context;

import com.dianping.nvnetwork.cache.RxCacheService;
import com.dianping.nvnetwork.cache.RxDPNetworkCacheService;
import com.dianping.nvnetwork.fork.RxForkHttpService;
import com.dianping.nvnetwork.http.RxHttpService;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

/**
 * NVNetwork的实现类
 */
public class RxNVNetworkService implements RxHttpService {
    private Context context;
    private RxForkHttpService forkHttpService;
    private RxDPNetworkCacheService cacheService;
    private final List<RxInterceptor> interceptors;
    private boolean disableStatistics;

    public RxNVNetworkService(Context context) {
        this(new Builder(context));
    }

    public RxNVNetworkService(Builder builder) {
        context = builder.context;
        // The list reference is taken from the builder as is, so this service and its builder hold
        // the same list object.
        interceptors = builder.interceptors;
        disableStatistics = builder.disableStatistics;
        // The fork service is obtained through RxForkHttpService.instance, but each service
        // instance constructs its own cache service.
        forkHttpService = RxForkHttpService.instance(context);
        cacheService = new RxDPNetworkCacheService(context);
    }

    @Override
    public Observable<Response> exec(final Request req) {
        return Observable.create(new OnSubscribeWithCache(req, forkHttpService, cacheService, interceptors, disableStatistics));
    }

    public RxCacheService cacheService() {
        return cacheService;
    }

    public static final class Builder {
        Context context;
        final List<RxInterceptor> interceptors = new ArrayList<>();
        boolean disableStatistics;

        public Builder(Context context) {
            // Only the application context is kept, so neither the builder nor the service built
            // from it holds on to an Activity or other short-lived context.
            this.context = context.getApplicationContext();
        }

        public Builder addInterceptor(RxInterceptor interceptor) {
            if (interceptor != null)
                interceptors.add(interceptor);
            return this;
        }

        /**
         * Adds the elements in list order; a null list is ignored, but null elements inside the
         * list are added as they are.
         */
        public Builder addInterceptor(List<RxInterceptor> interceptor) {
            if (interceptor != null)
                interceptors.addAll(interceptor);
            return this;
        }

        public Builder disableStatistics(boolean disableStatistics) {
            this.disableStatistics = disableStatistics;
            return this;
        }

        /**
         * Each call creates a new service that shares this builder's interceptor list.
         */
        public RxNVNetworkService build() {
            return new RxNVNetworkService(this);
        }
    }
}
