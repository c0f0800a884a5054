package com.sankuai.meituan.kernel.net.impl;

import android.support.annotation.NonNull;

import com.dianping.nvnetwork.NVDefaultNetworkService;
import com.sankuai.meituan.kernel.net.INetFactory;
import com.sankuai.meituan.kernel.net.NetInitConfig;
import com.sankuai.meituan.kernel.net.NetOptions;
import com.sankuai.meituan.kernel.net.NetOptionsDefault;
import com.sankuai.meituan.kernel.net.base.NetConfigHolder;
import com.sankuai.meituan.retrofit2.callfactory.nvnetwork.NvNetworkCallFactory;
import com.sankuai.meituan.retrofit2.callfactory.okhttp3.OkHttp3CallFactory;
import com.sankuai.meituan.retrofit2.raw.RawCall;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The network factory of the app: call factories over OkHttp 3, shaped by the caller's options
 * and carrying the app's user agent from its NetParams.
 */
public class INetFactoryImpl implements INetFactory {
    private volatile NetInitConfig config;
    private volatile RawCall.Factory defaultFactory;

    @Override
    public void init(NetInitConfig config) {
        this.config = config;
        ApplicationHolder.setApplication(config.getApplication());
        NetConfigHolder.init(config.getApplication(), null, null);
    }

    @Override
    public boolean isEnabled() {
        return config != null;
    }

    @Override
    public RawCall.Factory createRequest(@NonNull NetOptions options) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder().addInterceptor(new UserAgentInterceptor());
        options.configureClient(builder);
        Object[] interceptors = options.getInterceptors();
        if (interceptors != null) {
            for (Object interceptor : interceptors) {
                if (interceptor instanceof Interceptor) {
                    builder.addInterceptor((Interceptor) interceptor);
                }
            }
        }
        return OkHttp3CallFactory.create(builder.build());
    }

    /**
     * The shared factory for plain fetches; "oknv" goes over the NV client instead, through its
     * interceptors and, when a mock server is registered, its mock redirect.
     */
    @Override
    public RawCall.Factory fetch(String path) {
        if ("oknv".equals(path)) {
            return NvNetworkCallFactory.create(new NVDefaultNetworkService.Builder(config.getApplication())
                    .addInterceptor(chain -> {
                        String agent = userAgent();
                        if (agent != null && !agent.isEmpty() && !chain.request().headers().containsKey("User-Agent")) {
                            chain.request().addHeaders("User-Agent", agent);
                        }
                        return chain.proceed(chain.request());
                    }).enableMock(true).build());
        }
        if (defaultFactory == null) {
            synchronized (this) {
                if (defaultFactory == null) {
                    defaultFactory = OkHttp3CallFactory.create(new OkHttpClient.Builder()
                            .addInterceptor(new UserAgentInterceptor()).build());
                }
            }
        }
        return defaultFactory;
    }

    @Override
    public RawCall.Factory newCall(@NonNull NetOptionsDefault options) {
        return createRequest(options);
    }

    private String userAgent() {
        return config == null || config.getParams() == null ? null : config.getParams().getUserAgent();
    }

    private class UserAgentInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            String agent = userAgent();
            if (agent != null && !agent.isEmpty() && request.header("User-Agent") == null) {
                request = request.newBuilder().header("User-Agent", agent).build();
            }
            return chain.proceed(request);
        }
    }
}
