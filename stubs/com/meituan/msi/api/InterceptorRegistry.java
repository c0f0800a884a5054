// Stand-in for the MSI SDK's InterceptorRegistry: per-API interceptors by container name.
package com.meituan.msi.api;

import com.meituan.msi.interceptor.ApiInterceptor;

import java.util.HashMap;
import java.util.Map;

public class InterceptorRegistry {
    private static final Map<String, Map<String, ApiInterceptor<?>>> byContainer = new HashMap<>();

    public static synchronized void registerInterceptors(String containerName, Map<String, ApiInterceptor<?>> interceptors) {
        if (interceptors != null) {
            byContainer.put(containerName, interceptors);
        }
    }
}
