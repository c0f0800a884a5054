/*
 * Base for cache services that adapts an ICacheOperate store to requests and responses, using the
 * request's cache key, or its URL when the key is empty. exec reads the stored entry, lets the
 * subclass's checkCache decide whether it is usable, and removes the stored entry when checkCache
 * reports failure. put stores the response body with the current time and the headers serialized
 * to JSON. The ICacheOperate methods delegate straight to the wrapped store.
 */
package com.dianping.nvnetwork.cache;

import android.text.TextUtils;

import com.dianping.nvnetwork.Request;
import com.dianping.nvnetwork.Response;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

public abstract class RxBaseCacheService implements RxCacheService, ICacheOperate {

    private ICacheOperate cacheOperate;

    public RxBaseCacheService(ICacheOperate cacheOperate) {
        this.cacheOperate = cacheOperate;
    }

    @Override
    public Observable<Response> exec(final Request req) {
        Observable<Response> obs = Observable.create(new Observable.OnSubscribe<Cache>() {
            @Override
            public void call(Subscriber<? super Cache> subscriber) {
                // Exactly one item is emitted, null on a miss, so the map below always runs and
                // checkCache must accept a null cache.
                String cacheKey = TextUtils.isEmpty(req.cacheKey()) ? req.url() : req.cacheKey();
                subscriber.onNext(cacheOperate.get(cacheKey));
                subscriber.onCompleted();
            }
        }).map(new Func1<Cache, Response>() {
            @Override
            public Response call(Cache cache) {
                Response result = checkCache(req, cache);
                // 缓存存在但已失效时，将其移除
                if (cache != null && result.isSuccess() == false) {
                    remove(req);
                }
                return result;
            }
        });
        return obs;
    }

    protected abstract Response checkCache(Request req, Cache cache);

    @Override
    public Cache get(String key) {
        return cacheOperate.get(key);
    }

    @Override
    public int put(Cache cache) {
        return cacheOperate.put(cache);
    }

    @Override
    public void remove(String key) {
        cacheOperate.remove(key);
    }

    @Override
    public boolean put(Request request, Response response) {
        boolean result = false;
        // A body is required; null headers are allowed and are stored as a null header string.
        if (request != null && response != null && response.result() != null) {
            String cacheKey = TextUtils.isEmpty(request.cacheKey()) ? request.url() : request.cacheKey();
            int keep = put(new Cache(cacheKey, response.result(), System.currentTimeMillis(), headerListToJsonString(response.headers())));
            // Only a positive store result counts; with CacheOperateImpl a memory-only write
            // returns 0, so this reports false even though the entry is in memory.
            result = keep > 0;
        }
        return result;
    }

    @Override
    public void remove(Request request) {
        remove(TextUtils.isEmpty(request.cacheKey()) ? request.url() : request.cacheKey());
    }

    @Override
    public void clear() {
        cacheOperate.clear();
    }

    /**
     * A null string gives a null map, and malformed JSON is rethrown as a RuntimeException to the
     * caller. Names come back lowercased, as headerListToJsonString stored them.
     */
    protected HashMap<String, String> jsonStringToHeaderList(String headers) {
        HashMap<String, String> headerList = null;
        if (headers == null) {
            headerList = null;
        } else {
            headerList = new HashMap<>();
            try {
                JSONObject json = new JSONObject(headers);
                for (Iterator<String> it = json.keys(); it.hasNext(); ) {
                    String key = it.next();
                    headerList.put(key, json.getString(key));
                }
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }

        return headerList;
    }

    protected String headerListToJsonString(HashMap<String, String> headerList) {
        String result = null;
        if (headerList == null) {
            result = null;
        } else {
            JSONObject json = new JSONObject();
            try {
                for (Map.Entry<String, String> entry : headerList.entrySet()) {
                    // Names are lowercased with the default locale, so "Content-Type" and
                    // "content-type" end up as one JSON key and the entry iterated last keeps its
                    // value.
                    json.put(entry.getKey().toLowerCase(), entry.getValue());
                }
            } catch (JSONException e) {
            }
            result = json.toString();
        }
        return result;
    }
}
