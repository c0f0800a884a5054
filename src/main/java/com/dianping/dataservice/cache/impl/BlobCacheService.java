/*
 * Caches HTTP response bytes in a database table through an ICacheDBOperate and keeps an in-memory
 * row count in step with inserts, removals and clears. Requests are keyed by a custom cache key
 * when one is set, otherwise by URL. An asynchronous exec registers one session per request and
 * reads the row on a daemon looper thread. It then passes the result to the main looper, which
 * checks freshness by the MApiRequest cache type and calls the handler's finish or failed
 * callback. Aborting removes the session, so whichever thread step comes next drops it without a
 * callback.
 */
package com.dianping.dataservice.cache.impl;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.dianping.dataservice.FullRequestHandle;
import com.dianping.dataservice.Request;
import com.dianping.dataservice.RequestHandler;
import com.dianping.dataservice.cache.CacheService;
import com.dianping.dataservice.cache.ICacheDBOperate;
import com.dianping.dataservice.http.HttpRequest;
import com.dianping.dataservice.http.HttpResponse;
import com.dianping.dataservice.mapi.BaseMApiRequest;
import com.dianping.dataservice.mapi.CacheType;
import com.dianping.dataservice.mapi.MApiRequest;
import com.dianping.util.Daemon;
import com.dianping.util.DateUtils;
import com.dianping.util.Log;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class BlobCacheService implements CacheService {
    private static final String TAG = "cache";

    /**
     * Row count read from the database once at construction and then adjusted only by insert,
     * remove and clear here, so count() and trimToCount need no query.
     */
    private final AtomicInteger count = new AtomicInteger();
    private ICacheDBOperate dbOperate;

    public BlobCacheService(ICacheDBOperate dbOperate) {
        this.dbOperate = dbOperate;
        count.set(dbOperate.count());
    }

    public long getTime(String k) {
        // A negative result means no row exists for the key; put relies on this to choose between
        // insert and update.
        return dbOperate.getTime(k);
    }

    @Override
    public void remove(Request k) {
        remove(key(k));
    }

    public void remove(String k) {
        // Decrement only when a row was actually deleted, so removing a missing key leaves the
        // count unchanged.
        if (dbOperate.remove(k)) {
            count.decrementAndGet();
        }
    }

    public boolean insert(String k, byte[] v, long t) {
        boolean result = dbOperate.insert(k, v, t, null);
        if (result) {
            count.incrementAndGet();
        }

        return result;
    }

    public int count() {
        return count.get();
    }

    @Override
    public boolean put(Request k, HttpResponse v, long t) {
        // Stores whatever v.result() returns; put only accepts byte arrays, so any other result is
        // not cached and false is returned.
        return put(key(k), v.result(), t);
    }

    public boolean put(String k, Object v, long t) {
        boolean result = false;

        if (v instanceof byte[]) {
            // No row yet, so insert a new one and count it; otherwise update the existing row in
            // place, which leaves the count unchanged.
            if (getTime(k) < 0) {
                result = insert(k, (byte[]) v, t);
            } else {
                if (dbOperate.update(k, (byte[]) v, t, null) > 0) {
                    result = true;
                }
            }
        }

        return result;
    }

    @Override
    public boolean touch(Request k, long t) {
        return touch(key(k), t);
    }

    public boolean touch(String k, long t) {
        return dbOperate.touch(k, t);
    }

    @Override
    public void clear() {
        dbOperate.clear();
        count.set(0);
    }

    public synchronized void close() {
    }

    /**
     * Example: with 120 rows and c = 100, diff is 20, and getTime(100) yields the time of the 21st
     * oldest row. trimToTime then deletes rows strictly older than it, so about the 20 oldest go.
     * A time of 0 or -1 means there is nothing to trim or the lookup failed, so nothing is
     * deleted.
     */
    public synchronized int trimToCount(int c) {
        int trimmed = 0;
        int diff = count() - c;
        if (diff > 0) {
            long time = dbOperate.getTime(c);
            if (time > 0) {
                trimmed = trimToTime(time);
            }
        }
        return trimmed;
    }

    public synchronized int trimToTime(long t) {
        return dbOperate.trimToTime(t);
    }

    public BasicCacheResponse execSync(HttpRequest request) {
        Cache cache = dbOperate.get(key(request));
        // A missing row gives time 0, a null result and an error text, which the main-thread
        // handler reports through onRequestFailed.
        if (cache == null) {
            return new BasicCacheResponse(0, null, null, "error.");
        } else {
            return new BasicCacheResponse(cache.time, cache.data, null, null);
        }
    }

    /**
     * One pending asynchronous read; response is filled in on the daemon thread before the session
     * is posted to the main thread.
     */
    private static class Session {
        public HttpRequest request;
        public RequestHandler<HttpRequest, HttpResponse> handler;
        public BasicCacheResponse response;

        public Session(HttpRequest r, RequestHandler<HttpRequest, HttpResponse> h) {
            request = r;
            handler = h;
        }
    }

    /**
     * Pending sessions keyed by request; it is shared by exec, abort and both handlers to decide
     * whether a session is still live.
     */
    private final ConcurrentHashMap<Request, Session> runningSession = new ConcurrentHashMap<Request, Session>();

    public void exec(HttpRequest request, RequestHandler<HttpRequest, HttpResponse> handler) {
        Session s = new Session(request, handler);
        // putIfAbsent is atomic, so a second exec for a request that is still pending is refused
        // and logged instead of queued twice.
        Session o = runningSession.putIfAbsent(request, s);
        if (o == null) {
            if (handler instanceof FullRequestHandle) {
                ((FullRequestHandle) handler).onRequestStart(request);
            }
            dhandler.sendMessage(dhandler.obtainMessage(0, s));
        } else {
            Log.e(TAG, "cannot exec duplicate request (same instance)");
        }
    }

    @Override
    public void abort(HttpRequest request, RequestHandler<HttpRequest, HttpResponse> handler, boolean interrupt) {
        Session s = runningSession.get(request);
        // Only the handler that started the session can abort it, and the two-argument remove
        // deletes the entry only if it still maps to that same session. Work already queued is not
        // stopped; the handlers skip it on finding no entry.
        if (s != null && s.handler == handler) {
            runningSession.remove(request, s);
        }
    }

    public int runningCount() {
        return runningSession.size();
    }

    private final Handler mhandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            Session s = (Session) msg.obj;
            // Removing here makes the callback fire at most once and lets the same request be
            // executed again afterwards.
            s = runningSession.remove(s.request);
            //if finished or aborted, session == null
            if (s != null) {
                BasicCacheResponse response = s.response;
                boolean isExpired = false;
                // Freshness is checked only for MApiRequest results that are not null; any other
                // request with a result counts as finished.
                if (s.request instanceof MApiRequest) {
                    MApiRequest cacheRequest = (MApiRequest) s.request;
                    if (response.result() != null) {
                        if (cacheRequest.defaultCacheType() == CacheType.NORMAL
                                || cacheRequest.defaultCacheType() == CacheType.HOURLY
                                || cacheRequest.defaultCacheType() == CacheType.DAILY) {
                            long cacheTime = response.time();
                            long currentTime = System.currentTimeMillis();
                            // Age in milliseconds; a negative age, where the stored time is later
                            // than now, is treated as expired by every branch below.
                            long time = currentTime - cacheTime;

                            if (cacheRequest.defaultCacheType() == CacheType.NORMAL) {
                                // NORMAL lasts 300000 ms, which is five minutes. Example: stored
                                // at 1,000,000 and now 1,400,000 gives an age of 400,000, which is
                                // over 300,000, so the entry is expired.
                                isExpired = time < 0 || time > 300000L;
                            } else if (cacheRequest.defaultCacheType() == CacheType.HOURLY) {
                                isExpired = time < 0 || time > 3600000L;
                            } else if (cacheRequest.defaultCacheType() == CacheType.DAILY) {
                                // DAILY entries expire once their stored time falls before the
                                // value DateUtils.today returns for the current time.
                                long today = DateUtils.today(currentTime);
                                isExpired = time < 0 || response.time() < today;
                            } else {
                                // Unreachable, because the enclosing condition admits only the
                                // three types handled above.
                                throw new RuntimeException("unknown cache type "
                                        + cacheRequest.defaultCacheType());
                            }

                        }
                    }

                }

                // An expired entry still goes to onRequestFailed with the cached response
                // attached, so the handler can see the stale data.
                if (response.result() == null || isExpired) {
                    s.handler.onRequestFailed(s.request, response);
                } else {
                    s.handler.onRequestFinish(s.request, response);
                }
            }
        }
    };

    private final Handler dhandler = new Handler(Daemon.looper()) {
        @Override
        public void handleMessage(Message msg) {
            Session s = (Session) msg.obj;
            // Re-check the map so that a session aborted before this thread reached it skips the
            // database read.
            s = runningSession.get(s.request);
            //if finished or aborted, session == null
            if (s != null) {
                BasicCacheResponse r = execSync(s.request);
                s.response = r;
                // The response is computed off the main thread, and only the callback is delivered
                // on the main looper.
                mhandler.sendMessage(mhandler.obtainMessage(0, s));
            }
        }
    };

    //用自定义的cacheKey
    private String key(Request k) {
        String key;
        // A non-empty custom key from a BaseMApiRequest wins; an empty or null key falls back to
        // the request URL.
        if (k instanceof BaseMApiRequest) {
            key = ((BaseMApiRequest) k).getCackeKey();
            if (!TextUtils.isEmpty(key)) {
                return key;
            }
        }

        key = k.url();
        return key;
    }
}
