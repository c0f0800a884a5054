/*
 * Adapts the HttpService interface to an NVDefaultNetworkService by converting each HttpRequest
 * into an nvnetwork Request and each Response back into a BasicHttpResponse. Asynchronous calls
 * are tracked in runningRequests, keyed by the caller's request, mapped to an inner handler that
 * holds the converted request and forwards callbacks. That map rejects a second exec of a request
 * that is still running and lets abort find the nvnetwork request to cancel. Entries leave the map
 * on finish, failure or abort.
 */
package com.dianping.dataservice.http.impl;

import android.content.Context;

import com.dianping.apache.http.NameValuePair;
import com.dianping.apache.http.message.BasicNameValuePair;
import com.dianping.dataservice.FullRequestHandle;
import com.dianping.dataservice.RequestHandler;
import com.dianping.dataservice.http.BasicHttpRequest;
import com.dianping.dataservice.http.HttpRequest;
import com.dianping.dataservice.http.HttpResponse;
import com.dianping.dataservice.http.HttpService;
import com.dianping.nvnetwork.FullRequestHandler;
import com.dianping.nvnetwork.NVDefaultNetworkService;
import com.dianping.nvnetwork.Request;
import com.dianping.nvnetwork.Response;
import com.dianping.nvnetwork.cache.CacheType;
import com.dianping.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 基于{@link NVDefaultNetworkService}实现的{@link HttpService}。
 */
public class NVDefaultHttpService implements HttpService {
    private static final String TAG = "http";
    private NVDefaultNetworkService networkService;
    /**
     * Concurrent map, because callbacks may remove entries on threads other than the one calling
     * exec or abort.
     */
    private ConcurrentHashMap<HttpRequest, HttpRequestHandler> runningRequests = new ConcurrentHashMap<HttpRequest, HttpRequestHandler>();

    public NVDefaultHttpService(Context context) {
        networkService = new NVDefaultNetworkService.Builder(context).enableMock(true).build();
    }

    @Override
    public void exec(HttpRequest req, RequestHandler<HttpRequest, HttpResponse> handler) {
        // Duplicates are found by the map's key lookup, so a request still in the map is logged
        // and dropped, and its handler never gets a callback.
        if (!runningRequests.containsKey(req)) {
            Request request = transferRequest(req);
            HttpRequestHandler httpRequestHandler = new HttpRequestHandler(req, request, handler);
            networkService.exec(request, httpRequestHandler);
            runningRequests.put(req, httpRequestHandler);
        } else {
            Log.e(TAG, "cannot exec duplicate request (same instance)");
        }
    }

    @Override
    public HttpResponse execSync(HttpRequest req) {
        HttpResponse response;
        try {
            // Synchronous calls are not added to runningRequests, so abort cannot reach them.
            response = transferResponse(networkService.execSync(transferRequest(req)));
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception is turned into a response with status -100 carrying the exception, so
            // execSync never throws to its caller.
            response = new BasicHttpResponse(-100, null, null, e);
        }
        return response;
    }

    @Override
    public void abort(HttpRequest req, RequestHandler<HttpRequest, HttpResponse> handler,
            boolean mayInterruptIfRunning) {
        // Removing before aborting means a request that is unknown or already finished does
        // nothing here.
        HttpRequestHandler requestHandler = runningRequests.remove(req);
        if (requestHandler != null) {
            networkService.abort(requestHandler.nvRequest);
        }
    }

    private Request transferRequest(HttpRequest request) {
        // Headers are flattened into a map, so repeated names keep only the last value; two
        // "Cookie" pairs leave just the second.
        HashMap<String, String> headers = new HashMap<String, String>();
        if (request.headers() != null) {
            for (NameValuePair nv : request.headers()) {
                headers.put(nv.getName(), nv.getValue());
            }
        }
        // Only BasicHttpRequest carries this flag; any other request type leaves statistics
        // enabled.
        boolean disableCatUpload = false;
        if (request instanceof BasicHttpRequest) {
            disableCatUpload = ((BasicHttpRequest) request).disableCatUpload();
        }
        // The nvnetwork cache is always disabled here, and the long timeout is narrowed to int, so
        // values above Integer.MAX_VALUE wrap.
        return new Request.Builder().url(request.url()).method(request.method()).input(request.input())
                .defaultCacheType(CacheType.DISABLED).timeout((int) request.timeout())
                .disableStatistics(disableCatUpload)
                .headers(headers).build();
    }

    private HttpResponse transferResponse(Response response) {
        // Header order in the result follows the response map's iteration order.
        List<NameValuePair> headers = new ArrayList<NameValuePair>();
        if (response.headers() != null) {
            Set<Map.Entry<String, String>> entrySet = response.headers().entrySet();
            for (Map.Entry<String, String> entry : entrySet) {
                headers.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
            }
        }
        return new BasicHttpResponse(response.statusCode(), response.result(), headers, response.error());
    }

    /**
     * Binds one caller request and handler to the nvnetwork request built for it, translating each
     * callback back to the caller's request.
     */
    private class HttpRequestHandler implements FullRequestHandler {
        HttpRequest req;
        Request nvRequest;
        RequestHandler<HttpRequest, HttpResponse> handler;

        public HttpRequestHandler(HttpRequest request, Request nvRequest,
                RequestHandler<HttpRequest, HttpResponse> handler) {
            this.req = request;
            this.nvRequest = nvRequest;
            this.handler = handler;
        }

        @Override
        public void onRequestStart(Request request) {
            // Start and progress are forwarded only to handlers that also implement
            // FullRequestHandle; plain handlers see just finish or failure.
            if (handler instanceof FullRequestHandle) {
                ((FullRequestHandle)handler).onRequestStart(req);
            }
        }

        @Override
        public void onRequestProgress(Request request, int count, int total) {
            if (handler instanceof FullRequestHandle) {
                ((FullRequestHandle)handler).onRequestProgress(req, count, total);
            }
        }

        @Override
        public void onRequestFinish(Request request, Response response) {
            handler.onRequestFinish(req, transferResponse(response));
            // Removed after the caller's callback so the same request instance can be passed to
            // exec again.
            runningRequests.remove(req);
        }

        @Override
        public void onRequestFailed(Request request, Response response) {
            handler.onRequestFailed(req, transferResponse(response));
            runningRequests.remove(req);
        }
    }
}
