// Stand-in for the MSI SDK's InterceptorChain: runs the container's interceptors, then the one of
// the requested API, then the API itself; a refusal answers the call with the error.
package com.meituan.msi.interceptor;

import com.meituan.msi.api.ApiHandler;
import com.meituan.msi.api.ApiRequest;
import com.meituan.msi.api.ApiResponse;
import com.meituan.msi.privacy.permission.PermissionChecker2;

import java.util.List;
import java.util.Map;

public class InterceptorChain {
    private final List<MsiInterceptor> interceptors;
    private final ApiHandler apiHandler;
    private Map<String, ApiInterceptor<?>> interceptorMap;

    private InterceptorChain(List<MsiInterceptor> interceptors, ApiHandler apiHandler) {
        this.interceptors = interceptors;
        this.apiHandler = apiHandler;
    }

    public static InterceptorChain create(ApiRequest request, List<MsiInterceptor> interceptors,
                                          ApiHandler apiHandler, PermissionChecker2 permissionChecker) {
        return new InterceptorChain(interceptors, apiHandler);
    }

    public void setInterceptorMap(Map<String, ApiInterceptor<?>> interceptorMap) {
        this.interceptorMap = interceptorMap;
    }

    public void proceed(ApiRequest request) {
        try {
            if (interceptors != null) {
                for (MsiInterceptor interceptor : interceptors) {
                    interceptor.intercept(request);
                }
            }
            ApiInterceptor<?> apiInterceptor = interceptorMap == null ? null : interceptorMap.get(request.getName());
            if (apiInterceptor != null) {
                apiInterceptor.intercept(request);
            }
        } catch (Exception e) {
            request.getApiCallback().onResult(ApiResponse.negativeResponse(request, e,
                    ApiResponse.ResultType.callbackValue).toJson());
            return;
        }
        apiHandler.handle(request);
    }
}
