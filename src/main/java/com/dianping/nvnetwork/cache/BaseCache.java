/*
 * Shared base for the cache layers. Storage calls go to a CacheStore delegate. exec looks up the
 * entry under the request's cache key, falling back to its URL. Subclasses turn that entry into a
 * NetworkResponse, and an existing entry whose response is not successful is evicted. save writes
 * the body with the current time and the headers as JSON. parseHeaders and toJson convert headers
 * between a map and a JSON string.
 */
package com.dianping.nvnetwork.cache;

import android.text.TextUtils;

import com.dianping.nvnetwork.Request;
import com.dianping.nvnetwork.NetworkResponse;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

public abstract class BaseCache implements CacheLayer, CacheStore {
    private CacheStore delegate;

    public BaseCache(CacheStore delegate) {
        this.delegate = delegate;
    }

    /**
     * entry may be null. The result must not be null, because exec calls isSuccess on it whenever
     * an entry exists.
     */
    abstract protected NetworkResponse buildResponse(Request request, CacheEntry entry);

    @Override
    public CacheEntry get(String key) {
        return delegate.get(key);
    }

    @Override
    public int insert(CacheEntry entry) {
        return delegate.insert(entry);
    }

    @Override
    public void clear() {
        delegate.clear();
    }

    @Override
    public void remove(String key) {
        delegate.remove(key);
    }

    /**
     * Null input gives null, not an empty map. Malformed JSON is rethrown as a RuntimeException,
     * and each value is read with getString.
     */
    protected HashMap<String, String> parseHeaders(String json) {

        if (json == null) {
            return null;
        }

        HashMap<String, String> map = new HashMap<String, String>();
        try {
            JSONObject obj = new JSONObject(json);

            Iterator it = obj.keys();
            while (it.hasNext()) {
                String key = (String) it.next();
                String value = obj.getString(key);
                map.put(key, value);
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        return map;
    }

    /**
     * Keys are lowercased before storing, so maps read back through parseHeaders have lowercase
     * keys. Null headers give a null string.
     */
    protected String toJson(HashMap<String, String> headers) {
        if (headers == null) {
            return null;
        }
        JSONObject jObj = new JSONObject();
        try {
            Set<Map.Entry<String, String>> entries = headers.entrySet();
            for (Map.Entry<String, String> entry : entries) {
                jObj.put(entry.getKey().toLowerCase(), entry.getValue());
            }
        } catch (JSONException e) {
        }
        return jObj.toString();
    }

    @Override
    public Observable<NetworkResponse> exec(final Request request) {
        return Observable
                .k(new Observable.OnSubscribe<CacheEntry>() {
                    @Override
                    public void call(Subscriber<? super CacheEntry> subscriber) {
                        // A non-empty cacheKey wins. Otherwise the URL is the key, and evict and
                        // save pick the key the same way.
                        String key = TextUtils.isEmpty(request.cacheKey()) ? request
                                .url() : request.cacheKey();
                        CacheEntry entry = delegate.get(key);
                        // The entry is emitted even when it is null, so a miss still reaches
                        // buildResponse instead of completing empty.
                        subscriber.onNext(entry);
                        subscriber.onCompleted();
                    }
                })
                .map(new Func1<CacheEntry, NetworkResponse>() {
                    @Override
                    public NetworkResponse call(CacheEntry entry) {
                        NetworkResponse response = buildResponse(request, entry);
                        // Only an entry that exists but does not produce a successful response is
                        // removed, for example an expired one. A miss does not trigger evict.
                        if (entry != null && !response.isSuccess()) {
                            evict(request);
                        }
                        return response;
                    }
                });
    }

    @Override
    public void evict(Request request) {
        String key = TextUtils.isEmpty(request.cacheKey()) ? request.url() : request.cacheKey();
        remove(key);
    }

    @Override
    public boolean save(Request request, NetworkResponse response) {
        // Nothing is written when there is no body, and false is returned.
        if (request == null || response == null || response.body() == null) {
            return false;
        }
        String key = TextUtils.isEmpty(request.cacheKey()) ? request.url() : request.cacheKey();
        // The stored time is wall-clock milliseconds, which ExpiryCache later compares with the
        // current time to decide expiry.
        CacheEntry entry = new CacheEntry(key, response.body(),
                System.currentTimeMillis(), toJson(response.headers()));
        // Any positive insert result counts as saved.
        return insert(entry) > 0;
    }
}
