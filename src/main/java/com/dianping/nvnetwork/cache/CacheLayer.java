/*
 * Contract for a cache that also acts as an HttpService: exec serves a request from the cache,
 * while evict, save and clear maintain the stored entries.
 */
package com.dianping.nvnetwork.cache;

import com.dianping.nvnetwork.Request;
import com.dianping.nvnetwork.NetworkResponse;
import com.dianping.nvnetwork.http.HttpService;

import rx.Observable;

public interface CacheLayer extends HttpService {
    void evict(Request request);// 移除

    boolean save(Request request, NetworkResponse response);
    
    void clear();

    @Override
    Observable<NetworkResponse> exec(Request request);
}
