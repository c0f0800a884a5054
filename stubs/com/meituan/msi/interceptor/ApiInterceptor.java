// Stand-in for the MSI SDK's ApiInterceptor: sees the requests of one API before it runs;
// throwing stops the call.
package com.meituan.msi.interceptor;

import com.meituan.msi.api.ApiRequest;

public interface ApiInterceptor<T> {
    void intercept(ApiRequest request) throws Exception;
}
