/*
 * Runs the risk component's request interceptor when MApiConfig enables risk handling, and falls
 * back to passing the request on unchanged if that component throws before it forwarded anything.
 * A counting wrapper around the chain records whether the request already went downstream, which
 * decides between logging the failure and rethrowing it.
 */
package com.dianping.dataservice.mapi.interceptors;

import android.content.Context;

import com.dianping.dataservice.mapi.utils.MApiConfig;
import com.dianping.dataservice.mapi.utils.MapiLogger;
import com.dianping.nvnetwork.Interceptor2;
import com.dianping.nvnetwork.NetworkResponse;
import com.dianping.nvnetwork.Request;
import com.meituan.android.risk.mapi.interceptors.RiskRequestInterceptor;

class RiskInterceptor implements Interceptor2 {

    private final RiskRequestInterceptor riskInterceptor;

    public RiskInterceptor(Context context) {
        riskInterceptor = new RiskRequestInterceptor(context);
    }

    @Override
    public rx.Observable<NetworkResponse> intercept(Chain chain) {
        if (MApiConfig.getInstance().isRiskEnabled()) {
            // A fresh wrapper is made per call, so the count reflects only this request.
            CountingChain monitoredChain = new CountingChain(chain);
            try {
                return riskInterceptor.intercept(monitoredChain);
            } catch (Throwable error) {
                // The request was already passed on, so the error is not the risk component's own
                if (monitoredChain.callCount > 0) {
                    throw error;
                }

                MapiLogger.logError("risk.handle.error", "[RISK] Risk component error.", error, true);
            }
        }

        // Reached when risk handling is off or the component failed before forwarding, so the
        // request goes downstream once; errors emitted through the returned Observable are not
        // caught above.
        return chain.proceed(chain.request());
    }

    /**
     * Counts how often the request was passed on to the next chain.
     */
    private static final class CountingChain implements Chain {
        private Chain next;

        private int callCount = 0;

        public CountingChain(Chain next) {
            this.next = next;
        }

        @Override
        public rx.Observable<NetworkResponse> proceed(Request request) {
            callCount += 1;
            return next.proceed(request);
        }

        @Override
        public Request request() {
            return next.request();
        }
    }
}
