/*
 * Forwards each intercept call to an interceptor looked up by name in the InterceptorManager
 * singleton, resolving it on every call so the current registration is used; with none registered,
 * the request passes straight down the chain.
 */
package com.dianping.dataservice.mapi.interceptors;

import com.dianping.nvnetwork.Interceptor2;
import com.dianping.nvnetwork.NetworkResponse;

class LookupInterceptor implements Interceptor2 {

    private final String interceptorName;

    public LookupInterceptor(String interceptorName) {
        this.interceptorName = interceptorName;
    }

    private Interceptor2 resolveInterceptor() {
        return InterceptorManager.getInstance().getInterceptor(interceptorName);
    }

    @Override
    public rx.Observable<NetworkResponse> intercept(Chain chain) {
        Interceptor2 interceptor = resolveInterceptor();
        if (interceptor != null) {
            return interceptor.intercept(chain);
        } else {
            return chain.proceed(chain.request());
        }
    }
}
