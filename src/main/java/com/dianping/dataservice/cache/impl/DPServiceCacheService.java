/*
 * Stores HTTP response bodies in a database behind the CacheService interface and answers
 * asynchronous cache reads, sending a conditional network request when a stored entry has expired.
 * exec registers a Session for the request, a handler on the Daemon looper reads the cache and
 * either returns the entry or revalidates it, and a main-looper handler removes the session and
 * calls the request handler's finish or failed callback. An AtomicInteger mirrors the database's
 * entry count; it is seeded at construction and adjusted by insert, remove, clear and the trims.
 * Each stored expiry is the write time plus the Cache-Policy header in seconds.
 */
package com.dianping.dataservice.cache.impl;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.dianping.apache.http.NameValuePair;
import com.dianping.apache.http.message.BasicNameValuePair;
import com.dianping.dataservice.FullRequestHandle;
import com.dianping.dataservice.Request;
import com.dianping.dataservice.RequestHandler;
import com.dianping.dataservice.cache.CacheService;
import com.dianping.dataservice.cache.ICacheDBOperate;
import com.dianping.dataservice.http.BasicHttpRequest;
import com.dianping.dataservice.http.HttpRequest;
import com.dianping.dataservice.http.HttpResponse;
import com.dianping.dataservice.http.HttpService;
import com.dianping.dataservice.http.impl.BasicHttpResponse;
import com.dianping.dataservice.mapi.BaseMApiRequest;
import com.dianping.util.Daemon;
import com.dianping.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class DPServiceCacheService implements CacheService {

	/**
	 * Per-request state passed between the two handlers; response must be set before the session
	 * is posted to the main handler.
	 */
	private static class Session {

		public HttpRequest request;

		public RequestHandler<HttpRequest, HttpResponse> handler;

		public HttpResponse response;

		public int requestBytes;

		public long time;

		public Session(HttpRequest request, RequestHandler<HttpRequest, HttpResponse> handler) {
			this.request = request;
			this.handler = handler;
		}

	}

	private static final String TAG = "dpservicecache";

	private final AtomicInteger count = new AtomicInteger();

	private ICacheDBOperate dbOperate;

	private HttpService httpService;

	/**
	 * In-flight sessions keyed by the Request instance; a result is delivered only while the entry
	 * is still here, so removing it through abort suppresses the callback.
	 */
	private final ConcurrentHashMap<Request, Session> runningSession = new ConcurrentHashMap<Request, Session>();

	private final Handler mhandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			Session s = (Session) msg.obj;
			// Looking the session up again means an aborted request yields null and gets no
			// callback; a non-null result means finish, a null one means failed.
			s = runningSession.remove(s.request);

			if (s != null) {
				HttpResponse resp = s.response;
				if (resp.result() != null) {
					s.handler.onRequestFinish(s.request, resp);
				} else {
					s.handler.onRequestFailed(s.request, resp);
				}
			}
		}
	};

	public DPServiceCacheService(HttpService httpService, ICacheDBOperate operate) {
		dbOperate = operate;
		this.httpService = httpService;
		// Seeds the counter from the database so count() needs no query.
		count.set(operate.count());
	}

	private HttpService httpService() {
		return httpService;
	}

	public long getTime(String key) {
		return dbOperate.getTime(key);
	}

	@Override
	public void remove(Request key) {
		remove(key(key));
	}

	/**
	 * 删除
	 */
	public void remove(String key) {
		// The counter drops only when the database reports a removal, so removing a missing key
		// leaves it unchanged.
		if (dbOperate.remove(key))
			count.decrementAndGet();
	}

	/**
	 * 插入
	 */
	public boolean insert(String key, HttpResponse response, long time) {

		// Expiry is time plus Cache-Policy seconds, e.g. time 1000000 with Cache-Policy 60 stores
		// 1060000; without the header the expiry equals time, so the entry is stale at once, and a
		// non-numeric value throws NumberFormatException.
		boolean result = dbOperate.insert(key, (byte[]) response.result(),
				time + Long.valueOf(getHeaderValue(response.headers(), "Cache-Policy", "0")) * 1000, headerListToJsonString(response.headers()));

		if (result)
			count.incrementAndGet();
		return result;

	}

	public int count() {
		return count.get();
	}

	@Override
	public boolean put(Request key, HttpResponse response, long time) {
		return put(key(key), response, time);
	}

	public boolean put(String key, HttpResponse response, long time) {
		// Only byte array bodies are stored; any other result returns false without touching the
		// database.
		if (response.result() instanceof byte[]) {
			// A negative time is taken as no entry; an existing entry is updated in place, so the
			// counter is not incremented.
			if (getTime(key) < 0) {
				return insert(key, response, time);
			} else {

				int ret = dbOperate.update(key, (byte[]) response.result(),
						time + Long.valueOf(getHeaderValue(response.headers(), "Cache-Policy", "0")) * 1000,
						headerListToJsonString(response.headers()));

				return ret > 0;
			}
		} else {
			return false;
		}
	}

	@Override
	public boolean touch(Request key, long time) {
		return touch(key(key), time);
	}

	public boolean touch(String key, long time) {

		return dbOperate.touch(key, time);

	}

	@Override
	public void clear() {
		dbOperate.clear();
		count.set(0);
	}

	public synchronized void close() {
	}

	public synchronized int trimToCount(int count) {
		// d is how many entries exceed the limit, e.g. 120 stored and a limit of 100 gives 20; the
		// database then returns the time for index 100 and entries are trimmed to it, with a
		// non-positive time trimming nothing.
		int d = count() - count;
		if (d > 0) {
			long time = dbOperate.getTime(count);
			return time > 0 ? trimToTime(time) : 0;
		}
		return 0;
	}

	public synchronized int trimToTime(long time) {
		int n = dbOperate.trimToTime(time);
		// The trim can delete any number of rows, so the counter is re-read rather than adjusted.
		count.set(dbOperate.count());
		return n;
	}

	@Override
	public BasicCacheResponse execSync(HttpRequest req) {
		// A miss yields time 0, a null result and the error "error."; a hit carries the stored
		// expiry, body and header JSON.
		Cache cache = dbOperate.get(key(req));
		if (cache == null)
			return new BasicCacheResponse(0, null, null, "error.");
		else
			return new BasicCacheResponse(cache.time, cache.data, cache.header, null);
	}

	private final Handler dhandler = new Handler(Daemon.looper()) {
		@Override
		public void handleMessage(Message msg) {
			// If the request was aborted before this message ran, the lookup is null and nothing
			// is done.
			final Session s = runningSession.get(((Session) msg.obj).request);

			if (s != null) {
				final BasicCacheResponse cacheResp = execSync(s.request);
				List<NameValuePair> headers = new ArrayList<NameValuePair>();
				// Added before the branch, so the conditional GET below carries this header too.
				headers.add(new BasicNameValuePair("Cache-Support", "true"));

				s.request.addHeaders(headers);

				// expired entry with an etag: revalidate with a conditional request
				if (cacheResp.result() != null && System.currentTimeMillis() > cacheResp.time() && !TextUtils.isEmpty(getHeaderValue(cacheResp.headers(), "etag", ""))) {

					JSONObject headerJson = null;
					try {
						headerJson = new JSONObject(cacheResp.headerJsonString());
					} catch (JSONException e) {
						e.printStackTrace();
					}
					headers = new ArrayList<NameValuePair>();
					// The keys were lowercased when stored, so "etag" and "last-modified" match;
					// optString gives an empty value when last-modified was not stored.
					headers.add(new BasicNameValuePair("If-None-Match", headerJson.optString("etag")));
					headers.add(new BasicNameValuePair("If-Modified-Since", headerJson.optString("last-modified")));

					s.request.addHeaders(headers);

					httpService().exec(new BasicHttpRequest(s.request.url(), "GET", null, s.request.headers()), new FullRequestHandle<HttpRequest, HttpResponse>() {

						@Override
						public void onRequestStart(HttpRequest request) {

							s.time = -SystemClock.elapsedRealtime();
						}

						@Override
						public void onRequestProgress(HttpRequest request, int current, int total) {

						}

						@Override
						public void onRequestFinish(HttpRequest orequest, HttpResponse response) {

							// Any 2xx status counts as success.
							if (response.statusCode() / 100 == 2) {

								HttpResponse resultResponse;

								// A Cache-Hit of true keeps the cached bytes with the new headers;
								// otherwise the new body replaces them.
								if ("true".equals(getHeaderValue(response.headers(), "Cache-Hit", "false"))) {
									resultResponse = new BasicHttpResponse(response.statusCode(), cacheResp.result(), response.headers(), null);
								} else {
									resultResponse = new BasicHttpResponse(response.statusCode(), (byte[]) response.result(), response.headers(), null);
								}
								// Written back with the current time as the base, which refreshes
								// the expiry.
								put(s.request, resultResponse, System.currentTimeMillis());
								s.response = resultResponse;
								mhandler.sendMessage(mhandler.obtainMessage(0, s));
							} else {
								// A non-2xx status takes the failure path, whose null result makes
								// the main handler call onRequestFailed.
								onRequestFailed(orequest, response);
							}

						}

						@Override
						public void onRequestFailed(HttpRequest orequest, HttpResponse response) {

							s.response = new BasicCacheResponse(0, null, null, response.error());
							mhandler.sendMessage(mhandler.obtainMessage(0, s));

						}
					});

				} else {

					// Fresh entries, misses and expired entries without an etag are delivered as
					// read; a miss has a null result and so reaches onRequestFailed.
					s.response = cacheResp;
					mhandler.sendMessage(mhandler.obtainMessage(0, s));
				}

			}
		}
	};

	@Override
	public void exec(HttpRequest request, RequestHandler<HttpRequest, HttpResponse> handler) {
		Session s = new Session(request, handler);
		// A second exec with the same request instance while it is running is only logged and gets
		// no callback.
		Session prevs = runningSession.putIfAbsent(request, s);
		if (prevs == null) {
			// onRequestStart runs on the caller's thread before the cache read is queued.
			if (handler instanceof FullRequestHandle)
				((FullRequestHandle) handler).onRequestStart(request);
			dhandler.sendMessage(dhandler.obtainMessage(0, s));
		} else {
			Log.e(TAG, "cannot exec duplicate request (same instance)");
		}
	}

	@Override
	public void abort(HttpRequest request, RequestHandler<HttpRequest, HttpResponse> handler, boolean interrupt) {
		Session s = runningSession.get(request);
		// Only the handler that started the request can abort it, and the two-argument remove
		// leaves a newer session for the same request in place.
		if (s != null && s.handler == handler) {
			runningSession.remove(request, s);
		}
	}

	public int runningCount() {
		return runningSession.size();
	}

	/**
	 * Matches names case-insensitively and returns the first match; a null list or name gives the
	 * default.
	 */
	private String getHeaderValue(List<NameValuePair> headers, String headerName, String defaultValue) {
		if (headers != null && headerName != null) {
			for (NameValuePair header : headers) {
				if (headerName.equalsIgnoreCase(header.getName())) {
					return header.getValue();
				}
			}
		}

		return defaultValue;
	}

	private String headerListToJsonString(List<NameValuePair> headers) {
		if (headers == null)
			return null;

		JSONObject obj = new JSONObject();

		try {
			for (NameValuePair header : headers) {
				// Names are lowercased for the lookups above; a repeated name keeps its last
				// value.
				obj.put(header.getName().toLowerCase(), header.getValue());
			}
		} catch (JSONException e) {
		}
		return obj.toString();
	}

	private String key(Request request) {
		String cackeKey;

		// A non-empty cache key from a BaseMApiRequest wins; otherwise requests with the same URL
		// share one entry.
		if (request instanceof BaseMApiRequest && !TextUtils.isEmpty((cackeKey = ((BaseMApiRequest) request).getCackeKey()))) {
			return cackeKey;
		} else {
			return request.url();
		}
	}

}
