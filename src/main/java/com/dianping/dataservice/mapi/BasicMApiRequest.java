package com.dianping.dataservice.mapi;

import com.dianping.archive.DecodingFactory;

import java.io.InputStream;
import java.util.List;

/**
 * The plain MAPI request: a GET that may be cached as its CacheType says, or a POST of form fields
 * that is sent encrypted and never cached.
 */
public class BasicMApiRequest<T> extends MApiRequestImpl<T> {
    private boolean failOver;
    private boolean postFailOver;

    public BasicMApiRequest(String url, String method, InputStream body, CacheType cacheType,
                            boolean cacheEnabled, List<com.dianping.apache.http.NameValuePair> headers,
                            DecodingFactory<T> decoder) {
        super(url, method, body, cacheType, cacheEnabled, 0, headers, 0, decoder);
    }

    public static MApiRequest mapiGet(String url, CacheType cacheType) {
        return mapiGet(url, cacheType, null);
    }

    public static <T> MApiRequest<T> mapiGet(String url, CacheType cacheType, DecodingFactory<T> decoder) {
        return new BasicMApiRequest<T>(url, "GET", null, cacheType, cacheType != CacheType.DISABLED, null, decoder);
    }

    /**
     * bodyValuePairs alternate name and value, for example ("input", "123", "type", "1").
     */
    public static <T> MApiRequest<T> mapiPost(String url, DecodingFactory<T> decoder, String... bodyValuePairs) {
        return new BasicMApiRequest<T>(url, "POST", new MApiFormInputStream(bodyValuePairs), CacheType.DISABLED,
                false, null, decoder);
    }

    public static MApiRequest mapiPost(String url, String... bodyValuePairs) {
        return mapiPost(url, null, bodyValuePairs);
    }

    /**
     * Whether a GET may fall back from the tunnel to plain HTTP. No tunnel carries MAPI calls in
     * this build (NVGlobalConfig sends all over HTTP), so the flag is kept for callers only.
     */
    public void setFailOver(boolean failOver) {
        this.failOver = failOver;
    }

    /**
     * The same choice for a POST.
     */
    public void setPostFailOver(boolean postFailOver) {
        this.postFailOver = postFailOver;
    }
}
