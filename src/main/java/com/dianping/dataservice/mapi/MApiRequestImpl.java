/*
 * Stores the MApi settings of a request (cache policy, cache flag, ttl, decoder and tag) on top of
 * BasicHttpRequest. It also gives any request with a body a Content-Type header when the caller
 * set none.
 */
package com.dianping.dataservice.mapi;

import com.dianping.archive.DecodingFactory;
import com.dianping.dataservice.http.BasicHttpRequest;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class MApiRequestImpl<T> extends BasicHttpRequest implements
        MApiRequest<T> {
    private CacheType cachePolicy;
    private boolean canceled;
    private boolean cacheEnabled;
    private DecodingFactory<T> decoder;
    /**
     * Used only while caching is on: otherwise the constructor resets it to 100 and getTtl reports
     * 0.
     */
    private int ttl = 100;
    private String tag;

    public MApiRequestImpl(String url,
                           String method,
                           InputStream stream,
                           CacheType cacheType,
                           boolean cacheEnabled,
                           int ttl,
                           List<com.dianping.apache.http.NameValuePair> headers,
                           long connectionTimeout,
                           DecodingFactory<T> decoder) {

        super(url, method, stream, headers, connectionTimeout);
        this.cachePolicy = cacheType;
        this.decoder = decoder;
        this.cacheEnabled = cacheEnabled;
        // Example: cacheEnabled false with ttl 30 stores 100, and getTtl returns 0. cacheEnabled
        // true with ttl 30 stores and returns 30.
        this.ttl = cacheEnabled ? ttl : 100;

        // The name check ignores case, so a caller's content-type header in any casing keeps the
        // default out. Requests without a body get no default.
        if (stream != null && !hasHeader(headers, "Content-Type")) {
            List<com.dianping.apache.http.NameValuePair> list = new ArrayList<com.dianping.apache.http.NameValuePair>();
            list.add(new com.dianping.apache.http.message.BasicNameValuePair("Content-Type", "application/mapi"));
            addHeaders(list);
        }

    }

    private boolean hasHeader(List<com.dianping.apache.http.NameValuePair> headers, String name) {
        // A null header list counts as having no such header.
        if (headers == null) {
            return false;
        }
        for (com.dianping.apache.http.NameValuePair item : headers) {
            if (item.getName().equalsIgnoreCase(name)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public CacheType getCachePolicy() {
        return cachePolicy;
    }

    @Override
    public boolean isCacheEnabled() {
        return cacheEnabled;
    }

    @Override
    public DecodingFactory<T> getDecoder() {
        return decoder;
    }

    @Override
    public boolean isCanceled() {
        return canceled;
    }

    /**
     * Every MAPI request takes part in the captcha check of a 452 answer.
     */
    @Override
    public boolean isYodaEnabled() {
        return true;
    }

    public String getTag() {
        return tag;
    }

    public int getTtl() {
        return isCacheEnabled() ? ttl : 0;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
