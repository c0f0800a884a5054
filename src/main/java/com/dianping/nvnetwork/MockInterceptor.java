/*
 * Passes requests down the interceptor chain, rewriting them against a mock base URL only when
 * mocking is enabled on this interceptor and AppInfo2.isMockAllowed() also agrees. One lazily
 * created instance is shared through getInstance. The base URL lives in a static field, so
 * setBaseUrl affects every rewrite that follows. setEnabled can also push the mock target to
 * AppInfo2.
 */
package com.dianping.nvnetwork;

import rx.Observable;

public class MockInterceptor implements Interceptor2 {

    boolean enabled;
    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private static volatile MockInterceptor instance;
    private static String baseUrl = "http://appmock.example";

    public static MockInterceptor getInstance() {
        if (instance == null) {
            synchronized (MockInterceptor.class) {
                if (instance == null) {
                    instance = new MockInterceptor();
                }
            }
        }
        return instance;
    }

    /**
     * Acts only when the flag actually changes, so repeated calls with the same value never touch
     * AppInfo2. When sendTunnelMessage is false, only the local flag changes. Enabling passes the
     * mock config from ConfigManager to AppInfo2, and disabling clears it with null and 0.
     */
    public void setEnabled(boolean enabled, boolean sendTunnelMessage) {
        if (this.enabled != enabled) {
            this.enabled = enabled;
            if (sendTunnelMessage) {
                if (enabled) {
                    AppInfo2.setMockTarget(ConfigManager.getInstance().getMockConfig(), 8000);
                } else {
                    AppInfo2.setMockTarget(null, 0);
                }
            }
        }
    }

    Request applyMockUrl(Request request) {
        return UrlRewriter.rewrite(request, baseUrl);
    }

    public void setBaseUrl(String url) {
        baseUrl = url;
    }

    @Override
    public Observable<NetworkResponse> intercept(Chain chain) {
        Request request = chain.request();
        // Both conditions must hold. If either is false, the original request goes on untouched.
        if (AppInfo2.isMockAllowed() && enabled) {
            return chain.proceed(applyMockUrl(request));
        } else {
            return chain.proceed(request);
        }
    }
}
