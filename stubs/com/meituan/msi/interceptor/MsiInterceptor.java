// Stand-in for the MSI SDK's MsiInterceptor: sees every request before its API runs; throwing
// stops the call.
package com.meituan.msi.interceptor;

import com.meituan.msi.api.ApiRequest;

public interface MsiInterceptor {
    void intercept(ApiRequest request) throws Exception;
}
