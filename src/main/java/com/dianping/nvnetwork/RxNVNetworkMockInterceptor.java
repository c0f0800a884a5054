/*
 * Rewrites outgoing requests to a configurable mock server, but only when both the global debug
 * switch and this interceptor's own mock flag are on. Each rewritten request also gets headers
 * that carry the original host, scheme and union id. A single lazily created instance is reached
 * through instance(). mock() toggles the flag and can also set or clear NVGlobal's debug tunnel
 * address.
 */
package com.dianping.nvnetwork;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import rx.Observable;

public class RxNVNetworkMockInterceptor implements RxInterceptor {

    private static final String TUNNEL_MOCK_IP = "10.72.197.200";
    private static final int TUNNEL_MOCK_PORT = 8000;

    /**
     * Static, so setMockUrl() changes the target for every user of the class.
     */
    private static String MOCK_URL = "http://mock.example";

    /**
     * volatile lets the double-checked locking in instance() publish a fully constructed object to
     * other threads.
     */
    private static volatile RxNVNetworkMockInterceptor instance = null;

    public static RxNVNetworkMockInterceptor instance() {
        if (instance == null) {
            synchronized (RxNVNetworkMockInterceptor.class) {
                if (instance == null) {
                    instance = new RxNVNetworkMockInterceptor();
                }
            }
        }
        return instance;
    }

    boolean mock;

    @Override
    public Observable<Response> intercept(RxChain chain) {
        Request req = chain.request();

        if (NVGlobal.debug() && mock) {
            return chain.proceed(mockRequest(req));
        }

        return chain.proceed(req);
    }

    Request mockRequest(Request originalReq) {
        try {
            String originUrl = originalReq.url();
            //scheme
            int p1 = originUrl.indexOf("://");
            //host
            int p2 = originUrl.indexOf('/', p1 + 3);

            String scheme = originUrl.substring(0, p1);
            String originHost = originUrl.substring(p1 + 3, p2);
            String rawPath = originUrl.substring(p2 + 1);
            String path = rawPath.split("\\?")[0];
            // image resources are not redirected to the mock server
            if (path.endsWith(".jpg") || path.endsWith(".png")) {
                return originalReq;
            }
            StringBuilder mockURLBuilder = new StringBuilder();
            // The query string stays in rawPath, so "x?s=1" becomes MOCK_URL + "/x?s=1"; the slash
            // is added only when MOCK_URL does not already end with one.
            mockURLBuilder.append(MOCK_URL).append(MOCK_URL.endsWith("/") ? "" : "/").append(rawPath);

            return originalReq.newBuilder()
                    .url(mockURLBuilder.toString())
                    .addHeaders("MKOriginHost", originHost)
                    .addHeaders("MKScheme", scheme)
                    .addHeaders("MKUnionId", NVGlobal.unionid())
                    .ipUrl(null)
                    .build();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return originalReq;
    }

    public void mock(boolean mock) {
        mock(mock, true);
    }

    public void mock(boolean mock, boolean switchTunnelAddress) {
        // Acts only when the state changes, so repeated calls with the same value never touch the
        // tunnel address.
        if (this.mock != mock) {
            this.mock = mock;
            if (switchTunnelAddress) {
                if (mock) {
                    NVGlobal.debugTunnelAddress(TUNNEL_MOCK_IP, TUNNEL_MOCK_PORT);
                } else {
                    NVGlobal.debugTunnelAddress(null, 0);
                }
            }
        }
    }

    public void setMockUrl(String MOCK_URL) {
        RxNVNetworkMockInterceptor.MOCK_URL = MOCK_URL;
    }

}
