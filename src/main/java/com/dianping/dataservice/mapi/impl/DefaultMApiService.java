package com.dianping.dataservice.mapi.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dianping.archive.Unarchiver;
import com.dianping.dataservice.FullRequestHandle;
import com.dianping.dataservice.MApiCallback;
import com.dianping.dataservice.RequestHandler;
import com.dianping.dataservice.cache.ICacheDBOperate;
import com.dianping.dataservice.cache.impl.Cache;
import com.dianping.dataservice.cache.impl.CacheDBOperateImpl;
import com.dianping.dataservice.mapi.ApiRequest2;
import com.dianping.dataservice.mapi.CacheType;
import com.dianping.dataservice.mapi.MApiRequest;
import com.dianping.dataservice.mapi.MApiResponse;
import com.dianping.dataservice.mapi.MApiService;
import com.dianping.dataservice.mapi.MApiServiceConfig;
import com.dianping.dataservice.mapi.MApiServiceProvider;
import com.dianping.dataservice.mapi.interceptors.InterceptorManager;
import com.dianping.dataservice.mapi.interceptors.YodaInterceptor;
import com.dianping.model.SimpleMsg;
import com.dianping.nvnetwork.NVDefaultNetworkService;
import com.dianping.nvnetwork.Request;
import com.dianping.nvnetwork.Response;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The MAPI service of the app. A request gets the provider's headers, its body is encrypted, it
 * goes out through the NV network client (after {@link #transferRequest}), and the answer is
 * decrypted and decoded as MapiProtocol says. GETs use the SQLite cache as their CacheType says.
 * Callbacks arrive on the main thread; a 401 goes to the unauthorized listener when one is set.
 */
public class DefaultMApiService implements ApiRequest2 {

    public interface ResponseUnauthorizedListener {
        void onResponseUnauthorized(SimpleMsg message);
    }

    private static final int ERROR_DECODER_FAIL = -108;
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(4);
    private static DPCacheDatabaseHelper cacheDb;
    private static Context cacheContext;

    private final Context context;
    private final NVDefaultNetworkService networkService;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Set<MApiRequest> running = Collections.newSetFromMap(new ConcurrentHashMap<MApiRequest, Boolean>());
    private final Map<MApiRequest, Object> runTokens = new ConcurrentHashMap<MApiRequest, Object>();
    private ResponseUnauthorizedListener unauthorizedListener;
    private final InterceptorManager.RequestFilter interceptor;

    public DefaultMApiService(Context context) {
        this.context = context.getApplicationContext();
        this.interceptor = new YodaInterceptor(this.context);
        this.networkService = new NVDefaultNetworkService.Builder(this.context).enableMock(true).build();
    }

    public void setResponseUnauthorizedListener(ResponseUnauthorizedListener listener) {
        this.unauthorizedListener = listener;
    }

    /**
     * The last change a subclass may make to a request before it is sent.
     */
    protected Request transferRequest(Request request) {
        return request;
    }

    @Override
    public void exec(MApiRequest req, RequestHandler<MApiRequest, MApiResponse> handler) {
        exec(req, (MApiCallback<MApiRequest, MApiResponse>) handler);
    }

    @Override
    public void exec(final MApiRequest req, final MApiCallback<MApiRequest, MApiResponse> handler) {
        // The same request instance runs once at a time; a second exec while it runs is ignored.
        if (!running.add(req)) {
            return;
        }
        final Object token = new Object();
        runTokens.put(req, token);
        if (handler instanceof FullRequestHandle) {
            ((FullRequestHandle<MApiRequest, MApiResponse>) handler).onRequestStart(req);
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final MApiResponse response = execSync(req);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // An aborted request is no longer running and gets no callback; only the latest
                        // exec of a request instance may deliver.
                        if (runTokens.remove(req, token) && running.remove(req) && handler != null) {
                            deliver(req, handler, response);
                        }
                    }
                });
            }
        });
    }

    private void deliver(MApiRequest req, MApiCallback<MApiRequest, MApiResponse> handler, MApiResponse response) {
        if (response.result() != null && response.error() == null) {
            handler.onRequestFinish(req, response);
        } else if (response.statusCode() == 401 && unauthorizedListener != null) {
            unauthorizedListener.onResponseUnauthorized(response.message());
        } else if (!interceptor.accept(this, req, handler, response)) {
            // first the own interceptor, then the registered filters; the first that accepts
            // takes the failure over from the handler.
            for (InterceptorManager.RequestFilter filter : InterceptorManager.getInstance().getFilters()) {
                if (filter != null && filter.accept(this, req, handler, response)) {
                    return;
                }
            }
            handler.onRequestFailed(req, response);
        }
    }

    @Override
    public MApiResponse execSync(MApiRequest req) {
        CacheType type = req.getCachePolicy() == null ? CacheType.DISABLED : req.getCachePolicy();
        boolean cacheable = "GET".equals(req.method()) && type != CacheType.DISABLED;
        ICacheDBOperate cache = cacheable ? cache(type) : null;
        if (cacheable && type != CacheType.CRITICAL) {
            MApiResponse cached = fromCache(cache, req.url(), type.getValidtime());
            if (cached != null) {
                return cached;
            }
        }
        BasicMApiResponse response = fromNetwork(req);
        if (cacheable) {
            if (response.error() == null && response.decrypted != null) {
                cache.insert(req.url(), response.decrypted, System.currentTimeMillis(), null);
            } else {
                // When the call fails, an expired copy is better than nothing.
                MApiResponse cached = fromCache(cache, req.url(), Long.MAX_VALUE);
                if (cached != null) {
                    return cached;
                }
            }
        }
        return response;
    }

    @Override
    public void abort(MApiRequest req, RequestHandler<MApiRequest, MApiResponse> handler, boolean mayInterruptIfRunning) {
        abort(req, (MApiCallback<MApiRequest, MApiResponse>) handler, mayInterruptIfRunning);
    }

    @Override
    public void abort(MApiRequest req, MApiCallback<MApiRequest, MApiResponse> handler, boolean mayInterruptIfRunning) {
        if (req != null) {
            running.remove(req);
        }
    }

    private static synchronized ICacheDBOperate cache(Context context, CacheType type) {
        if (cacheDb == null || cacheContext != context) {
            cacheDb = new DPCacheDatabaseHelper(context);
            cacheContext = context;
        }
        // c0 keeps CRITICAL answers, c2 SERVICE ones and c1 all others, as the helper lays out.
        String table = type == CacheType.CRITICAL ? "c0" : type == CacheType.SERVICE ? "c2" : "c1";
        return new CacheDBOperateImpl(cacheDb, table);
    }

    private ICacheDBOperate cache(CacheType type) {
        return cache(context, type);
    }

    private MApiResponse fromCache(ICacheDBOperate cache, String key, long validTime) {
        Cache entry = cache.get(key);
        if (entry == null || entry.data == null || System.currentTimeMillis() - entry.time > validTime) {
            return null;
        }
        try {
            return new BasicMApiResponse(200, MapiProtocol.getResult(entry.data), Collections.emptyList(), entry.data,
                    null, true, entry.time);
        } catch (Exception e) {
            return null;
        }
    }

    private Request toNetworkRequest(MApiRequest req) {
        Request.Builder builder = new Request.Builder().url(req.url()).method(req.method()).timeout((int) req.timeout());
        MApiServiceProvider provider = MApiServiceConfig.getProvider();
        if (provider != null) {
            addHeaders(builder, provider.defaultHeaders());
        }
        addHeaders(builder, req.headers());
        if (req.input() != null) {
            builder.input(MapiProtocol.encrypt(req.input()));
        }
        Request request = builder.build();
        if (provider != null) {
            List<com.dianping.apache.http.NameValuePair> extra = provider.additionalHeaders(request);
            if (extra != null) {
                for (com.dianping.apache.http.NameValuePair h : extra) {
                    request.addHeaders(h.getName(), h.getValue());
                }
            }
        }
        return transferRequest(request);
    }

    private static void addHeaders(Request.Builder builder, List<com.dianping.apache.http.NameValuePair> headers) {
        if (headers != null) {
            for (com.dianping.apache.http.NameValuePair h : headers) {
                builder.addHeaders(h.getName(), h.getValue());
            }
        }
    }

    private BasicMApiResponse fromNetwork(MApiRequest req) {
        Request request = toNetworkRequest(req);
        if (request == null) {
            return new BasicMApiResponse(-100, null, Collections.emptyList(), null, "request dropped");
        }
        Response response = networkService.execSync(request);
        List<com.dianping.apache.http.NameValuePair> headers = new ArrayList<com.dianping.apache.http.NameValuePair>();
        if (response.headers() != null) {
            for (Map.Entry<String, String> e : response.headers().entrySet()) {
                headers.add(new com.dianping.apache.http.message.BasicNameValuePair(e.getKey(), e.getValue()));
            }
        }
        int status = response.statusCode();
        byte[] body = response.result();
        // Only 2xx and 4xx bodies are MAPI payloads: 2xx decode to a result, 4xx to a SimpleMsg.
        if ((status / 100 == 2 || status / 100 == 4) && body != null) {
            try {
                byte[] bytes = MapiProtocol.decrypt(body);
                if (status / 100 == 2) {
                    BasicMApiResponse ok = new BasicMApiResponse(status, MapiProtocol.getResult(bytes), headers, body, null);
                    ok.decrypted = bytes;
                    return ok;
                }
                SimpleMsg msg = new Unarchiver(bytes).readObject(SimpleMsg.DECODER);
                return new BasicMApiResponse(status, null, headers, body, msg);
            } catch (Exception e) {
                return new BasicMApiResponse(status / 100 == 2 ? ERROR_DECODER_FAIL : status, null, headers, body,
                        BasicMApiResponse.ERROR_MALFORMED);
            }
        }
        Object error = response.error() != null ? response.error() : BasicMApiResponse.ERROR_STATUS;
        return new BasicMApiResponse(status, null, headers, body, error);
    }
}
