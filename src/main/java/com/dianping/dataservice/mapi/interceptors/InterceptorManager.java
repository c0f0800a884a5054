package com.dianping.dataservice.mapi.interceptors;

import com.dianping.dataservice.MApiCallback;
import com.dianping.dataservice.mapi.ApiRequest2;
import com.dianping.dataservice.mapi.MApiRequest;
import com.dianping.dataservice.mapi.MApiResponse;
import com.dianping.nvnetwork.Interceptor2;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The process-wide registry of MAPI filters, which see a failed response before the caller's
 * callback, and of network interceptors looked up by name.
 */
public class InterceptorManager {

    /**
     * Returns true when it took over the failed response, so the callback is not told of it.
     */
    public interface RequestFilter {
        boolean accept(ApiRequest2 request, MApiRequest mapiRequest, MApiCallback callback, MApiResponse response);
    }

    private static final InterceptorManager INSTANCE = new InterceptorManager();

    private final List<RequestFilter> filters = new CopyOnWriteArrayList<RequestFilter>();
    private final Map<String, Interceptor2> interceptors = new ConcurrentHashMap<String, Interceptor2>();

    public static InterceptorManager getInstance() {
        return INSTANCE;
    }

    public List<RequestFilter> getFilters() {
        return filters;
    }

    public Interceptor2 getInterceptor(String name) {
        return name == null ? null : interceptors.get(name);
    }
}
