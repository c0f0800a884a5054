/*
 * A request interceptor that, while NVGlobal.debug() is true and mocking is on, rewrites each
 * request through RxNVNetworkMockInterceptor before passing it down the chain. Otherwise the
 * request passes unchanged. Its mock switches and mock URL only forward to
 * RxNVNetworkMockInterceptor, so both interceptors work from one shared state.
 */
package com.dianping.nvnetwork;

public class NVNetworkMockInterceptor implements Interceptor {

    private static volatile NVNetworkMockInterceptor instance = null;

    public static NVNetworkMockInterceptor instance() {
        if(instance == null) {
            synchronized (NVNetworkMockInterceptor.class) {
                if(instance == null) {
                    instance = new NVNetworkMockInterceptor();
                }
            }
        }
        return instance;
    }

    @Override
    public Response intercept(Chain chain) {
        Request request = chain.request();
        // Both checks must pass; with debug off, mocking turned on through mock() has no effect
        // here.
        if (NVGlobal.debug() && RxNVNetworkMockInterceptor.instance().mock) {
            Request mockRequest = RxNVNetworkMockInterceptor.instance().mockRequest(request);
            return chain.proceed(mockRequest);
        }
        return chain.proceed(request);

    }

    public void mock(boolean mock) {
        mock(mock, true);
    }

    public void mock(boolean mock, boolean switchTunnelAddress) {
        RxNVNetworkMockInterceptor.instance().mock(mock, switchTunnelAddress);
    }

    public void setMockUrl(String mockUrl) {
        RxNVNetworkMockInterceptor.instance().setMockUrl(mockUrl);
    }

}
