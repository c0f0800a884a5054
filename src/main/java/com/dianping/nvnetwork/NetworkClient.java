/*
 * Builds the HTTP service entry point. The builder collects interceptors and the tunnel flag. The
 * client pairs them with a shared ForkManager and its own CacheManager. exec checks the request up
 * front and returns a lazy Observable whose RequestOnSubscribe receives all of these
 * collaborators.
 */
package com.dianping.nvnetwork;

import android.content.Context;

import com.dianping.nvnetwork.fork.ForkManager;
import com.dianping.nvnetwork.http.HttpService;
import com.dianping.nvnetwork.cache.CacheLayer;
import com.dianping.nvnetwork.cache.CacheManager;
import com.dianping.nvnetwork.util.RequestHelper;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public class NetworkClient implements HttpService {
    private Context context;
    private ForkManager forkManager;
    private CacheManager cacheService;
    private final List<Interceptor2> interceptors;
    private boolean useTunnel;

    public NetworkClient(ClientBuilder builder) {
        this.context = builder.context;
        // Keeps the builder's own list object rather than a copy, so interceptors added to the
        // builder after build() are also seen by this client.
        this.interceptors = builder.interceptors;
        this.useTunnel = builder.useTunnel;
        this.forkManager = ForkManager.getInstance(context);
        this.cacheService = new CacheManager(context);
    }

    public CacheLayer getCache() {
        return cacheService;
    }

    @Override
    public Observable<NetworkResponse> exec(Request request) {
        // Validation runs when exec is called, not at subscription, so a rejected request fails
        // before any Observable is returned.
        RequestHelper.validate(request);
        // Observable.create defers the work: nothing is sent until the caller subscribes. Every
        // exec call builds a fresh RequestOnSubscribe.
        return Observable.create(
                new RequestOnSubscribe(
                        request,
                        forkManager,
                        cacheService,
                        interceptors,
                        useTunnel));
    }

    public static final class ClientBuilder {
        Context context;
        final List<Interceptor2> interceptors = new ArrayList<>();
        boolean useTunnel;

        public ClientBuilder(Context context) {
            // Keeps the application context instead of the caller's context, so the client does
            // not hold on to an Activity or similar short-lived context.
            this.context = context.getApplicationContext();
        }

        /**
         * Null interceptors are skipped, and so are null lists in addInterceptors. Order of
         * addition is kept in the list.
         */
        public ClientBuilder addInterceptor(Interceptor2 interceptor) {
            if (interceptor != null) {
                interceptors.add(interceptor);
            }
            return this;
        }

        public ClientBuilder addInterceptors(List<Interceptor2> interceptors) {
            if (interceptors != null) {
                this.interceptors.addAll(interceptors);
            }
            return this;
        }

        public ClientBuilder setUseTunnel(boolean useTunnel) {
            this.useTunnel = useTunnel;
            return this;
        }

        public NetworkClient build() {
            return new NetworkClient(this);
        }
    }
}
