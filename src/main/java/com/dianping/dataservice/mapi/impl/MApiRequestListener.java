/*
 * Bridges network-layer callbacks for one request back to the mapi caller: each event is converted
 * to the mapi request and response types, forwarded to the callback, and timed in logs when
 * logging is enabled. Failures pass first through this listener's own filter, then through the
 * globally registered filters, and the first filter that accepts suppresses the callback's
 * onRequestFailed. Responses with status 401 skip conversion and callbacks entirely. On finish or
 * failure, mapiRequest is still removed from the pending map and the request end is logged.
 */
package com.dianping.dataservice.mapi.impl;

import android.os.SystemClock;

import com.dianping.dataservice.FullCallback;
import com.dianping.dataservice.MApiCallback;
import com.dianping.dataservice.http.HttpRequest;
import com.dianping.dataservice.mapi.MApiRequest;
import com.dianping.dataservice.mapi.MApiResponse;
import com.dianping.dataservice.mapi.interceptors.InterceptorManager;
import com.dianping.dataservice.mapi.interceptors.InterceptorManager.RequestFilter;
import com.dianping.dataservice.mapi.utils.MApiConfig;
import com.dianping.dataservice.mapi.utils.MApiRequestConverter;
import com.dianping.dataservice.mapi.utils.MapiLogger;
import com.dianping.networklog.NetworkLog;
import com.dianping.nvnetwork.FullRequestHandler;
import com.dianping.nvnetwork.NetworkResponse;
import com.dianping.nvnetwork.Request;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

class MApiRequestListener implements FullRequestHandler {

    /**
     * The mapi request which is wrapped by {@link #request}.
     */
    private final MApiRequest mapiRequest;
    /**
     * The callbacks log the request passed in as a parameter, which shadows this field.
     */
    final Request request;
    private final MApiCallback<MApiRequest, MApiResponse> handler;
    /**
     * Map shared with the owning service; finish and failure both remove mapiRequest from it.
     */
    protected final ConcurrentHashMap<HttpRequest, MApiRequestListener> pendingRequests;

    private final DefaultMApiService service;
    private final RequestFilter interceptor;

    public MApiRequestListener(MApiRequest mapi, Request request, MApiCallback<MApiRequest, MApiResponse> handler, ConcurrentHashMap<HttpRequest, MApiRequestListener> pendingRequests, DefaultMApiService service, RequestFilter interceptor) {
        super();
        this.mapiRequest = mapi;
        this.request = request;
        this.handler = handler;
        this.pendingRequests = pendingRequests;
        this.service = service;
        this.interceptor = interceptor;
    }

    @Override
    public void onRequestProgress(Request request, int current, int total) {
        // Timing starts before the callback is forwarded, so the logged duration includes the
        // callback.
        long startTime = SystemClock.elapsedRealtimeNanos();

        // Only FullCallback handlers receive start and progress events; plain callbacks get just
        // finish and failure.
        if (handler instanceof FullCallback) {
            ((FullCallback) handler).onRequestProgress(mapiRequest, current, total);
        }

        if (MApiConfig.getInstance().isLogEnabled()) {
            // For example, current 30 and total 120 give 30 * 100 / 120 = 25%. A total of 0 yields
            // infinity or NaN, since float division does not throw.
            float progress = current * 100.f / total;
            long endTime = SystemClock.elapsedRealtimeNanos();
            MapiLogger.logRequestStep("请求进度(" + MapiLogger.formatNumber(progress) + "%)", request, endTime - startTime);
        }
    }

    @Override
    public void onRequestFailed(Request request, NetworkResponse resp) {
        long startTime = SystemClock.elapsedRealtimeNanos();

        // ignore 401 status code
        if (resp.statusCode() != 401) {
            if (handler != null) {

                // Converted once, so every filter and then the callback see the same response
                // object.
                final MApiResponse response = MApiRequestConverter.toResponse(resp);

                if (MApiConfig.getInstance().isLogEnabled()) {
                    long endTime = SystemClock.elapsedRealtimeNanos();
                    MapiLogger.logRequestStep("失败结果完成转换", request, endTime - startTime);
                }

                // first the own interceptor, then the registered filters.
                boolean intercepted = this.interceptor.accept(this.service, mapiRequest, this.handler, response);

                // Global filters run only when the own interceptor declined. They run in list
                // order, null entries are skipped, and the loop stops at the first filter that
                // accepts.
                if (!intercepted) {
                    List<RequestFilter> filters = InterceptorManager.getInstance().getFilters();
                    for (int i = 0; i < filters.size(); i++) {
                        RequestFilter reqFilter = filters.get(i);
                        if (reqFilter != null && reqFilter.accept(this.service, mapiRequest, this.handler, response)) {
                            intercepted = true;
                            break;
                        }
                    }
                }

                if (!intercepted) {
                    // only call when do not intercept anymore.
                    handler.onRequestFailed(mapiRequest, response);
                }
            } else {
                // handler is null;
                NetworkLog.write("mapi handler is null --> url: " + this.mapiRequest.url(), 3);
            }
        }
        // Removal happens for every outcome, including a 401 and a null handler, so finished
        // requests do not stay in the pending map.
        pendingRequests.remove(mapiRequest);

        if (MApiConfig.getInstance().isLogEnabled()) {
            MapiLogger.logRequestEnd("Failed", request);
        }
    }

    @Override
    public void onRequestStart(Request request) {
        long startTime = SystemClock.elapsedRealtimeNanos();

        if (handler instanceof FullCallback) {
            ((FullCallback) handler).onRequestStart(mapiRequest);
        }

        if (MApiConfig.getInstance().isLogEnabled()) {
            long endTime = SystemClock.elapsedRealtimeNanos();
            MapiLogger.logRequestStep("执行OnStart回调", request, endTime - startTime);
        }
    }

    @Override
    public void onRequestFinish(Request request, NetworkResponse resp) {
        long startTime = SystemClock.elapsedRealtimeNanos();

        // ignore 401 status code
        if (resp.statusCode() != 401) {
            if (handler != null) {
                // The success path applies no filters, unlike onRequestFailed.
                MApiResponse response = MApiRequestConverter.toResponse(resp);

                if (MApiConfig.getInstance().isLogEnabled()) {
                    long endTime = SystemClock.elapsedRealtimeNanos();
                    MapiLogger.logRequestStep("成功结果完成转换", request, endTime - startTime);
                }

                handler.onRequestFinish(mapiRequest, response);
            } else {
                // handler is null;
                NetworkLog.write("mapi handler is null --> url: " + this.mapiRequest.url(), 3);
            }
        }
        // Removed here as in onRequestFailed, whether or not the callback ran.
        pendingRequests.remove(mapiRequest);

        if (MApiConfig.getInstance().isLogEnabled()) {
            MapiLogger.logRequestEnd("Success", request);
        }
    }
}
