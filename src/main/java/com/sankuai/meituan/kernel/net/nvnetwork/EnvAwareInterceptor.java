/*
 * Hands each request to one of two shared interceptors, chosen per request from the tunnel
 * config's risk switch and a risk check on the stored context. Both delegates are built lazily and
 * shared by every instance of this class. An exception thrown by the delegate becomes an error
 * response instead of propagating to the caller.
 */
package com.sankuai.meituan.kernel.net.nvnetwork;

import android.content.Context;

import com.dianping.nvnetwork.Interceptor2;
import com.dianping.nvnetwork.NetworkResponse;
import com.meituan.android.common.mtguard.wtscore.plugin.sign.interceptors.NVCandyInterceptor;
import com.meituan.android.risk.mtretrofit.interceptors.NvRiskInterceptor;
import com.sankuai.meituan.kernel.net.tunnel.TunnelConfig;
import com.sankuai.meituan.kernel.net.utils.NetUtils;

/**
 * Detect call environment and select appropriate interceptor
 */
public class EnvAwareInterceptor implements Interceptor2 {

    private final Context context;

    public EnvAwareInterceptor(Context context) {
        this.context = context;
    }

    @Override
    public rx.Observable<NetworkResponse> intercept(Chain chain) {
        Interceptor2 interceptor;
        // Risk component is enabled AND the risk check passes for this context
        if (TunnelConfig.isRiskComponentEnabled() && NetUtils.checkRisk(context)) {
            interceptor = InterceptorHolder.getRiskInterceptor(context);
        } else {
            interceptor = InterceptorHolder.getCandyInterceptor(context);
        }
        // Only exceptions thrown while intercept runs are caught; errors emitted later through the
        // returned Observable pass on unchanged. A caught exception yields status -1 with the
        // exception as attachment.
        try {
            return interceptor.intercept(chain);
        } catch (Exception e) {
            return rx.Observable.just(new NetworkResponse
                    .NetworkResponseBuilder()
                    .statusCode(-1)
                    .attachment(e)
                    .build());
        }
    }

    /**
     * Lazily created, shared interceptor instances.
     */
    private static class InterceptorHolder {

        private static volatile Interceptor2 candyInterceptor;

        private static volatile Interceptor2 riskInterceptor;

        /**
         * Double-checked locking on the volatile field builds a single instance; the context given
         * on the first call is the one it keeps, and later contexts are ignored.
         */
        private static Interceptor2 getCandyInterceptor(Context context) {
            if (candyInterceptor == null) {
                synchronized (InterceptorHolder.class) {
                    if (candyInterceptor == null) {
                        candyInterceptor = new NVCandyInterceptor(context);
                    }
                }
            }
            return candyInterceptor;
        }

        private static Interceptor2 getRiskInterceptor(Context context) {
            if (riskInterceptor == null) {
                synchronized (InterceptorHolder.class) {
                    if (riskInterceptor == null) {
                        riskInterceptor = new NvRiskInterceptor(context);
                    }
                }
            }
            return riskInterceptor;
        }
    }
}
