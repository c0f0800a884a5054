/*
 * Runs MApiRequests against a cache and an HTTP service, tracking each in-flight request in a
 * Session keyed by the request. NORMAL, HOURLY, DAILY and SERVICE requests read the cache first
 * and go to HTTP on a miss or an undecodable entry; every other policy goes straight to HTTP. When
 * HTTP fails, NORMAL, HOURLY and DAILY fall back to a cache response read earlier. CRITICAL then
 * reads the cache in FORCE mode. A successful HTTP body is decrypted and decoded for the caller,
 * then written to the cache on the Daemon looper. Session status decides which callbacks may act,
 * and removing a session makes later callbacks for it return early.
 */
package com.dianping.dataservice.mapi.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.dianping.archive.Unarchiver;
import com.dianping.dataservice.FullRequestHandle;
import com.dianping.dataservice.RequestHandler;
import com.dianping.dataservice.cache.CacheService;
import com.dianping.dataservice.http.BasicHttpRequest;
import com.dianping.dataservice.http.HttpRequest;
import com.dianping.dataservice.http.HttpResponse;
import com.dianping.dataservice.http.HttpService;
import com.dianping.dataservice.http.NetworkInfoHelper;
import com.dianping.dataservice.http.impl.BasicHttpResponse;
import com.dianping.dataservice.http.impl.DefaultHttpService;
import com.dianping.dataservice.http.impl.InnerHttpResponse;
import com.dianping.dataservice.mapi.CacheType;
import com.dianping.dataservice.mapi.MApiRequest;
import com.dianping.dataservice.mapi.MApiResponse;
import com.dianping.dataservice.mapi.MApiService;
import com.dianping.model.SimpleMsg;
import com.dianping.util.BlockingItem;
import com.dianping.util.Daemon;
import com.dianping.util.FormInputStream;
import com.dianping.util.Log;

import java.io.InputStream;
import java.util.Collections;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class NormalMapiService implements MApiService {
    private static final String TAG = "mapi";
    private Context context;
    /**
     * Volatile so the double-checked lazy creation in http() and cache() publishes fully built
     * objects.
     */
    private volatile DefaultHttpService httpService;
    private volatile NormalCacheService cacheService;
    /**
     * Holds one Session per running request. exec refuses a request already present, and abort and
     * the handlers look sessions up here.
     */
    private ConcurrentHashMap<MApiRequest, Session> runningSessions = new ConcurrentHashMap<MApiRequest, Session>();
    private NetworkInfoHelper networkInfo;


    /**
     * 自定义错误代码错误
     */
    private static final int ERROR_DECODER_FAIL_200_BINARY = -108;
    /**
     * These negative codes replace the HTTP status when a 200 or 400 body cannot be decrypted or
     * decoded. The TEXT or BINARY variant depends on whether the body looks like text.
     */
    private static final int ERROR_DECODER_FAIL_200_TEXT = -109;
    private static final int ERROR_DECODER_FAIL_400_BINARY = -110;
    private static final int ERROR_DECODER_FAIL_400_TEXT = -111;

    /**
     * getFlexibleTimeout picks one of these by network type. It is used for requests without their
     * own timeout and for the execSync wait.
     */
    private static final int HTTP_TIMEOUT_2G = 30000;
    private static final int HTTP_TIMEOUT_3G = 25000;
    private static final int HTTP_TIMEOUT_4G = 25000;
    private static final int HTTP_TIMEOUT_WIFI = 25000;

    public NormalMapiService(Context context) {
        this.context = context;
        this.networkInfo = new NetworkInfoHelper(context);
    }

    /**
     * Double-checked creation locked on the class object. The pool has 6 core and 8 maximum
     * threads and an unbounded queue, so tasks beyond six running ones wait in the queue.
     */
    private HttpService http() {
        if (httpService == null) {
            synchronized (NormalMapiService.class) {
                if (httpService == null)
                    httpService = new MApiHttpService(context, new ThreadPoolExecutor(6, 8, 30, TimeUnit.SECONDS,
                            new LinkedBlockingQueue<Runnable>()));
            }
        }
        return httpService;
    }

    /**
     * Locks on this instance instead. It calls http() inside, so the cache's service store shares
     * the same HTTP service.
     */
    private CacheService cache() {
        if (cacheService == null) {
            synchronized (this) {
                if (cacheService == null)
                    cacheService = new NormalCacheService(context, http());
            }
        }
        return cacheService;
    }

    @Override
    public void exec(MApiRequest req, RequestHandler<MApiRequest, MApiResponse> handler) {
        Session session = new Session(req, handler);
        Session old = runningSessions.putIfAbsent(req, session);
        // A duplicate exec is only logged: this handler gets no callbacks, and the first session
        // keeps running.
        if (old != null) {
            // This could only happen when same request instance is used
            Log.e("dpnetwork", "cannot exec duplicate request (same instance)");
        } else {
            // onRequestStart fires before any cache or HTTP work begins.
            if (handler instanceof FullRequestHandle)
                ((FullRequestHandle<MApiRequest, MApiResponse>) handler).onRequestStart(req);

            // CRITICAL and any other policy skip the cache read here. CRITICAL reads the cache
            // only after HTTP fails.
            if (req.getCachePolicy() == CacheType.NORMAL
                    || req.getCachePolicy() == CacheType.HOURLY
                    || req.getCachePolicy() == CacheType.DAILY
                    || req.getCachePolicy() == CacheType.SERVICE) {
                // Status is set before exec starts because both handlers ignore a session whose
                // status does not match their stage.
                session.status = Session.CACHE;
                cache().exec(req, cacheHandler);
            } else {
                session.status = Session.HTTP;
                http().exec(req, httpHandler);
            }
        }
    }

    @Override
    public MApiResponse execSync(final MApiRequest req) {
        // Either callback fills the BlockingItem, and the calling thread waits on it.
        final BlockingItem<MApiResponse> item = new BlockingItem<MApiResponse>();

        RequestHandler<MApiRequest, MApiResponse> handler = new RequestHandler<MApiRequest, MApiResponse>() {

            @Override
            public void onRequestFinish(MApiRequest handle, MApiResponse response) {
                item.put(response);
            }

            @Override
            public void onRequestFailed(MApiRequest handle, MApiResponse response) {
                item.put(response);
            }

        };

        exec(req, handler);
        MApiResponse response;
        try {
            // Any exception while waiting, such as an interrupt, turns into a response with status
            // -100 carrying that exception.
            response = item.tryTake(getFlexibleTimeout());
        } catch (Exception e) {
            response = new BasicMApiResponse(-100, null, Collections.emptyList(), null,
                    e);
        }
        return response;
    }

    @Override
    public void abort(MApiRequest req, RequestHandler<MApiRequest, MApiResponse> handler, boolean mayInterruptIfRunning) {
        // Acts only when the handler is the one given to exec. A different handler leaves the
        // request running.
        if (req != null) {
            Session session = runningSessions.get(req);
            if (session == null || session.handler != handler)
                return;

            // The two-argument remove deletes only this exact session, not a newer one stored
            // under the same key.
            runningSessions.remove(req, session);

            // A cache read is not cancelled. Removing the session makes cacheHandler ignore its
            // result.
            if (session.status == Session.HTTP)
                http().abort(req, httpHandler, true);
            else if (session.status == Session.CACHE) {
                if (Log.isLoggable(3))
                    Log.d(TAG, "abort (cache." + req.getCachePolicy() + ") " + req.url());
            }
            // A callback that fetched the session just before removal then fails its status check.
            session.status = Session.FINISH;
        }
    }

    /**
     * 获取根据网络状况的超时时间配置
     */
    private long getFlexibleTimeout() {
        // Network types other than 1 to 4 keep this default. For example, type 2 gives
        // HTTP_TIMEOUT_2G = 30000, and type 1 gives HTTP_TIMEOUT_WIFI = 25000.
        long _timeout = 30 * 1000;
        switch (networkInfo.getNetworkType()) {
            case 1:
                _timeout = HTTP_TIMEOUT_WIFI;
                break;
            case 2:
                _timeout = HTTP_TIMEOUT_2G;
                break;
            case 3:
                _timeout = HTTP_TIMEOUT_3G;
                break;
            case 4:
                _timeout = HTTP_TIMEOUT_4G;
                break;
            default:
                break;
        }
        return _timeout;
    }

    /**
     * Receives both kinds of cache read: the first read (CACHE) and the fallback read for CRITICAL
     * after HTTP failed (FORCE).
     */
    private RequestHandler<HttpRequest, HttpResponse> cacheHandler = new RequestHandler<HttpRequest, HttpResponse>() {

        @Override
        public void onRequestFinish(HttpRequest request, HttpResponse response) {
            Session session = runningSessions.get(request);
            // A read that finishes after the session has moved to HTTP or FINISH is ignored.
            if (session == null || (session.status != Session.CACHE && session.status != Session.FORCE))
                return;
            // Kept before decoding so that if HTTP later fails, NORMAL, HOURLY and DAILY requests
            // can retry this entry as expired cache.
            session.cacheResponse = response;
            MApiRequest mreq = (MApiRequest) request;
            MApiResponse apiResponse;
            try {
                // Cached bytes are stored already decrypted (dhandler writes writeToCache), so
                // only getResult is applied here.
                byte[] bytes = (byte[]) response.result();
                Object result = MapiProtocol.getResult(bytes);
                apiResponse = new BasicMApiResponse(0, result, Collections.emptyList(), bytes,
                        null, true, System.currentTimeMillis());
            } catch (Exception e) {
                Log.e(TAG, "exception when processing cached data, ignored", e);
                // A bad entry on the first read sends the request to HTTP. A bad entry on the
                // FORCE read is reported through onRequestFailed.
                if (session.status == Session.CACHE) {
                    session.status = Session.HTTP;
                    http().exec(mreq, httpHandler);
                } else if (session.status == Session.FORCE) {
                    // Undecodable cached data counts as a failed cache read and reports the HTTP error.
                    onRequestFailed(request, response);
                }
                return;
            }

            // The session is removed before the caller is notified, so no later callback can
            // answer this request again.
            runningSessions.remove(request, session);
            session.handler.onRequestFinish(mreq, apiResponse);
            if (Log.isLoggable(3)) {
                Log.d(TAG, "finish (cache." + mreq.getCachePolicy() + ") " + request.url());
            }
        }

        @Override
        public void onRequestFailed(HttpRequest req, HttpResponse response) {
            Session session = runningSessions.get(req);
            if (session == null)
                return;

            // A failed read is stored too. The httpHandler fallback then hits an exception and
            // skips it.
            session.cacheResponse = response;
            // A cache miss on the first read moves the request to HTTP.
            if (session.status == Session.CACHE) {
                session.status = Session.HTTP;
                http().exec(req, httpHandler);
            } else if (session.status == Session.FORCE) {
                // FORCE is reached only after httpHandler stored httpResponse. The failure
                // therefore reports that HTTP status, headers and error, not the cache's.
                MApiResponse apiResponse = new BasicMApiResponse(session.httpResponse.statusCode(), null,
                        session.httpResponse.headers(), null, session.httpResponse.error());
                runningSessions.remove(req, session);
                session.handler.onRequestFailed((MApiRequest) req, apiResponse);
                if (Log.isLoggable(3)) {
                    Log.d(TAG, "fail (cache.CRITICAL) " + req.url());
                }
            }
        }
    };

    /**
     * Handles every HTTP attempt, whether the first one or one after a cache miss. Each callback
     * acts only while the session is in HTTP status.
     */
    private RequestHandler<HttpRequest, HttpResponse> httpHandler = new FullRequestHandle<HttpRequest, HttpResponse>() {

        @Override
        public void onRequestStart(HttpRequest req) {
            Session session = runningSessions.get(req);
            if (session != null && session.status == Session.HTTP) {
                // Stores the negated start time so that adding the finish time gives the duration.
                // For example, start 1000 becomes -1000, and a finish at 1250 leaves 250 ms.
                session.time = -SystemClock.elapsedRealtime();
                InputStream ins = session.request.input();
                try {
                    // If available() throws, the exception is swallowed and requestBytes stays 0.
                    session.requestBytes = (ins == null) ? 0 : ins.available();
                } catch (Exception e) {
                }
            }
        }

        @Override
        public void onRequestProgress(HttpRequest req, int bytesWritten, int totalSize) {
            Session session = runningSessions.get(req);
            // Progress is forwarded only to callers whose handler is a FullRequestHandle.
            if (session != null && session.status == Session.HTTP
                    && session.handler instanceof FullRequestHandle<?, ?>)
                ((FullRequestHandle<MApiRequest, MApiResponse>) session.handler).onRequestProgress((MApiRequest) req,
                        bytesWritten, totalSize);
        }

        @Override
        public void onRequestFinish(HttpRequest req, HttpResponse response) {
            Session session = runningSessions.get(req);
            if (session == null || session.status != Session.HTTP)
                return;

            MApiResponse successResponse = null;
            MApiResponse failResponse = null;
            byte[] successResponse_bytes = null;
            int malformedCode = 0;

            // Stored before any branch so a later FORCE cache failure can report this response.
            session.httpResponse = response;
            if (session.time < 0)
                session.time += SystemClock.elapsedRealtime();

            MApiRequest mreq = (MApiRequest) req;
            // Both 2xx and 4xx bodies are decrypted. A 2xx becomes a result, and a 4xx is decoded
            // as a SimpleMsg carried as the error. Any other status, such as 500, fails with
            // ERROR_STATUS.
            if (response.statusCode() / 100 == 2 || response.statusCode() / 100 == 4) {
                byte[] pbytes = (byte[]) response.result();
                try {
                    byte[] bytes = MapiProtocol.decrypt(pbytes);
                    successResponse_bytes = bytes;
                    if (response.statusCode() / 100 == 2)
                        successResponse = new BasicMApiResponse(response.statusCode(), MapiProtocol.getResult(bytes), response.headers(),
                                pbytes, null);
                    else {
                        Unarchiver unarchiver = new Unarchiver(bytes);
                        SimpleMsg msg = unarchiver.readObject(SimpleMsg.DECODER);
                        failResponse = new BasicMApiResponse(response.statusCode(), null, response.headers(), pbytes, msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Only 200 and 400 get the custom codes. For example, a 200 whose body is text
                    // becomes -109, while a 404 that fails to decode keeps 404.
                    int error = response.statusCode();
                    if (response.statusCode() == 200) {
                        if (HttpRequestInfoLogger.isText(pbytes))
                            error = ERROR_DECODER_FAIL_200_TEXT;
                        else
                            error = ERROR_DECODER_FAIL_200_BINARY;
                    } else if (response.statusCode() == 400) {
                        if (HttpRequestInfoLogger.isText(pbytes))
                            error = ERROR_DECODER_FAIL_400_TEXT;
                        else
                            error = ERROR_DECODER_FAIL_400_BINARY;
                    }
                    // A nonzero malformedCode suppresses the debug failure log further down.
                    malformedCode = error;
                    failResponse = new BasicMApiResponse(error, null, response.headers(), pbytes,
                            BasicMApiResponse.ERROR_MALFORMED);
                }
            } else
                failResponse = new BasicMApiResponse(response.statusCode(), null, response.headers(), (byte[]) response.result(),
                        BasicMApiResponse.ERROR_STATUS);
            // The caller is notified first, and the cache write is queued afterwards on dhandler.
            // Every successful response is queued this way, whatever its cache policy.
            if (successResponse != null) {
                runningSessions.remove(req, session);
                session.handler.onRequestFinish(mreq, successResponse);
                // The decrypted bytes are cached, which is why cache reads skip decryption.
                session.writeToCache = successResponse_bytes;
                dhandler.sendMessage(dhandler.obtainMessage(1, session));
                if (Log.isLoggable(3)) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("finish (");
                    sb.append(req.method()).append(',');
                    sb.append(successResponse.statusCode()).append(',');
                    sb.append(session.time).append("ms,");
                    String from = "http";
                    if (response instanceof InnerHttpResponse)
                        from = ((InnerHttpResponse) response).from();
                    sb.append(from);
                    sb.append(") ").append(req.url());
                    Log.d(TAG, sb.toString());
                    if (req.input() instanceof FormInputStream) {
                        FormInputStream form = (FormInputStream) req.input();
                        Log.d(TAG, "    " + form.toString());
                    }
                }
            } else {
                // 不管是「NORMAL」、「HOURLY」还是「DAILY」，http 失败时都接受过期缓存
                if ((mreq.getCachePolicy() == CacheType.NORMAL || mreq.getCachePolicy() == CacheType.HOURLY || mreq
                        .getCachePolicy() == CacheType.DAILY) && session.cacheResponse != null) {
                    // The do/while(false) only scopes the try. If the stored cache entry cannot be
                    // decoded, control falls through to the CRITICAL or failure path below.
                    do {
                        try {
                            byte[] bytes = (byte[]) session.cacheResponse.result();
                            Object result = MapiProtocol.getResult(bytes);
                            MApiResponse apiResponse = new BasicMApiResponse(0, result, Collections
                                    .emptyList(), null, null, true, System.currentTimeMillis());
                            runningSessions.remove(req, session);
                            session.handler.onRequestFinish(mreq, apiResponse);
                            if (Log.isLoggable(3)) {
                                Log.d(TAG, "finish (cache." + mreq.getCachePolicy() + ") " + req.url());
                                Log.d(TAG, "    expired cache is also accepted when http fail");
                            }
                            return;
                        } catch (Exception e) {
                        }
                    } while (false);
                }
                // CRITICAL requests switch to FORCE and read the cache. cacheHandler reports the
                // HTTP error if no usable entry exists.
                if (mreq.getCachePolicy() == CacheType.CRITICAL) {
                    session.status = Session.FORCE;
                    cache().exec(req, cacheHandler);
                } else {
                    // Every other policy gets failResponse, which carries either the HTTP status
                    // or a custom decode-failure code.
                    runningSessions.remove(req, session);
                    session.handler.onRequestFailed(mreq, failResponse);
                    if (Log.isLoggable(3) && malformedCode == 0) {
                        StringBuilder sb = new StringBuilder();
                        sb.append("fail (");
                        sb.append(req.method()).append(',');
                        sb.append(failResponse.statusCode()).append(',');
                        sb.append(session.time).append("ms,");
                        String from = "http";
                        sb.append(from);
                        sb.append(") ").append(req.url());
                        Log.d(TAG, sb.toString());
                        if (req.input() instanceof FormInputStream) {
                            FormInputStream form = (FormInputStream) req.input();
                            Log.d(TAG, "    " + form.toString());
                        }
                        Object err = failResponse.error();
                        if (err instanceof SimpleMsg)
                            Log.d(TAG, "    " + err);
                    }
                }
            }
        }

        @Override
        public void onRequestFailed(HttpRequest req, HttpResponse resp) {
            // Called for transport failures rather than HTTP statuses, and uses the same fallback
            // order as onRequestFinish.
            Session session = runningSessions.get(req);
            if (session == null || session.status != Session.HTTP)
                return;

            // Completes the duration started in onRequestStart. It is skipped if the start was
            // never recorded, which leaves time at 0.
            if (session.time < 0)
                session.time += SystemClock.elapsedRealtime();

            MApiRequest mreq = (MApiRequest) req;

            session.httpResponse = resp;

            // 不管是「NORMAL」、「HOURLY」还是「DAILY」，http 失败时都接受过期缓存
            if ((mreq.getCachePolicy() == CacheType.NORMAL || mreq.getCachePolicy() == CacheType.HOURLY || mreq
                    .getCachePolicy() == CacheType.DAILY) && session.cacheResponse != null) {
                MApiResponse apiResponse = null;
                do {
                    try {
                        byte[] bytes = (byte[]) session.cacheResponse.result();
                        Object result = MapiProtocol.getResult(bytes);
                        apiResponse = new BasicMApiResponse(0, result, Collections
                                .emptyList(), bytes, null, true, System.currentTimeMillis());
                    } catch (Exception e) {
                    }
                } while (false);
                // A null apiResponse here means the stored entry failed to decode, so the fallback
                // is skipped.
                if (apiResponse != null) {
                    runningSessions.remove(req, session);
                    session.handler.onRequestFinish(mreq, apiResponse);
                    if (Log.isLoggable(3)) {
                        Log.d(TAG, "finish (cache." + mreq.getCachePolicy() + ") " + req.url());
                        Log.d(TAG, "    expired cache is also accepted when http fail");
                    }
                    return;
                }
            }

            // CRITICAL requests switch to FORCE and read the cache, as in onRequestFinish.
            if (mreq.getCachePolicy() == CacheType.CRITICAL) {
                session.status = Session.FORCE;
                cache().exec(req, cacheHandler);
            } else {
                // Built from the transport response's own status, headers and error, with no
                // result bytes.
                MApiResponse apiResponse = new BasicMApiResponse(resp.statusCode(), null, resp.headers(), null, resp.error());
                runningSessions.remove(req, session);
                session.handler.onRequestFailed(mreq, apiResponse);
                if (Log.isLoggable(3)) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("fail (");
                    sb.append(req.method()).append(',');
                    sb.append(resp.statusCode()).append(',');
                    sb.append(session.time).append("ms,");
                    String from = "http";
                    if (resp instanceof InnerHttpResponse)
                        from = ((InnerHttpResponse) resp).from();
                    sb.append(from);
                    sb.append(") ").append(req.url());
                    Log.d(TAG, sb.toString());
                    if (req.input() instanceof FormInputStream) {
                        FormInputStream form = (FormInputStream) req.input();
                        Log.d(TAG, "    " + form.toString());
                    }
                    Log.d(TAG, "    " + resp.error());
                }
            }
        }

    };

    /**
     * Runs cache writes on the Daemon looper thread, away from the network callback thread.
     */
    private final Handler dhandler = new Handler(Daemon.looper()) {
        @Override
        public void handleMessage(Message msg) {
            Session s = (Session) msg.obj;
            // Sessions without decrypted success bytes write nothing. The current time is passed
            // as the age.
            if (s.writeToCache != null)
                cache().put(s.request, new BasicHttpResponse(0, s.writeToCache, s.httpResponse.headers(), null),
                        System.currentTimeMillis());
        }
    };

    /**
     * Holds per-request state. Status moves through CACHE, HTTP and FORCE; FORCE is the cache read
     * for CRITICAL after HTTP failed. It ends at FINISH when aborted.
     */
    private static class Session {
        public static final int FINISH = 0;
        public static final int CACHE = 1;
        public static final int HTTP = 2;
        public static final int FORCE = 3;

        public MApiRequest request;
        public RequestHandler<MApiRequest, MApiResponse> handler;
        public int requestBytes;
        public HttpResponse cacheResponse;
        public HttpResponse httpResponse;
        /**
         * Negative while the request runs, then the elapsed milliseconds once it finishes.
         */
        public long time;
        public byte[] writeToCache;
        public int status;

        public Session(MApiRequest r, RequestHandler<MApiRequest, MApiResponse> h) {
            this.request = r;
            this.handler = h;
        }
    }

    /**
     * HTTP service whose tasks encrypt the request body and fill in a default timeout before
     * sending.
     */
    private class MApiHttpService extends DefaultHttpService {
        public MApiHttpService(Context context, Executor exec) {
            super(context, exec);
        }

        @Override
        protected Task createTask(final HttpRequest req, RequestHandler<HttpRequest, HttpResponse> handler) {
            return new MApiTask(req, handler);
        }

        private class MApiTask extends Task {
            public MApiTask(HttpRequest req, RequestHandler<HttpRequest, HttpResponse> handler) {
                super(req, handler);
            }

            @Override
            protected HttpRequest transferRequest(final HttpRequest req) {
                // Only a non-null body is encrypted; a request without a body is sent without one.
                InputStream input = (req.input() == null) ? null : MapiProtocol.encrypt(req.input());
                // A timeout of 0 means none was set, so the network-based timeout is used.
                long timeout = (req.timeout() == 0) ? getFlexibleTimeout() : req.timeout();
                return new BasicHttpRequest(req.url(), req.method(), input, req.headers(), timeout, null, false);
            }
        }
    }
}
