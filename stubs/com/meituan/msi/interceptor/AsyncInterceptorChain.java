// Stand-in for the MSI SDK's AsyncInterceptorChain: the same chain, run on the engine's executor.
package com.meituan.msi.interceptor;

import com.meituan.msi.api.ApiHandler;
import com.meituan.msi.api.ApiRequest;
import com.meituan.msi.privacy.permission.PermissionChecker2;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

public class AsyncInterceptorChain {
    public static class Builder {
        private final ApiRequest request;
        private final InterceptorChain chain;
        private final Executor executor;

        public Builder(ApiRequest request, List<MsiInterceptor> interceptors, ApiHandler apiHandler,
                       PermissionChecker2 permissionChecker, Executor executor) {
            this.request = request;
            this.chain = InterceptorChain.create(request, interceptors, apiHandler, permissionChecker);
            this.executor = executor;
        }

        public Builder setInterceptorMap(Map<String, ApiInterceptor<?>> interceptorMap) {
            chain.setInterceptorMap(interceptorMap);
            return this;
        }

        public void start() {
            if (executor == null) {
                chain.proceed(request);
            } else {
                executor.execute(() -> chain.proceed(request));
            }
        }
    }
}
