/*
 * Builds MApi requests that carry signing, compression and TLS settings on top of MApiRequestImpl.
 * The shorter constructors fill in defaults step by step (timeout 0, then decoder null, then cache
 * level 0) and all end in the full one. The static createGet and createPost factories fix the
 * method, body and cache settings. Signing goes through defaultProcessor, which hands the request,
 * together with the processor set by setProcessor, to RequestSigner.
 */
package com.dianping.dataservice.mapi;

import com.dianping.archive.DecodingFactory;
import com.dianping.nvnetwork.Request;

import java.io.InputStream;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

public class MApiSecureRequest<T> extends MApiRequestImpl<T> {
    private SSLSocketFactory sslSocketFactory;

    private HostnameVerifier hostnameVerifier;

    /**
     * Requests are marked for signing unless setSignRequest(false) is called.
     */
    private boolean signRequest = true;

    /**
     * Compression is off until setCompressed(true).
     */
    private boolean compressed = false;

    private RequestProcessor processor = null;

    public String requestName = null;

    /**
     * Reads the processor field when it is called, not when it is built, so a processor set later
     * with setProcessor is still used. If none is set, null goes to the signer.
     */
    private final RequestProcessor defaultProcessor = new RequestProcessor() {
        @Override
        public Request processRequest(Request request) {
            return RequestSigner.getInstance().sign(request, processor);
        }
    };

    public MApiSecureRequest(String url,
                             String method,
                             InputStream body,
                             CacheType cachePolicy,
                             boolean cacheEnabled,
                             int cacheLevel,
                             List<com.dianping.apache.http.NameValuePair> headers,
                             long connectionTimeout,
                             DecodingFactory<T> decoder) {
        // cacheLevel becomes the ttl argument of MApiRequestImpl, which keeps it only when
        // cacheEnabled is true.
        super(url, method, body, cachePolicy, cacheEnabled, cacheLevel, headers, connectionTimeout, decoder);
    }

    public MApiSecureRequest(String url,
                             String method,
                             InputStream body,
                             CacheType cachePolicy,
                             boolean cacheEnabled,
                             List<com.dianping.apache.http.NameValuePair> headers) {

        this(url, method, body, cachePolicy, cacheEnabled, headers, 0);
    }

    public MApiSecureRequest(String url,
                             String method,
                             InputStream body,
                             CacheType cachePolicy,
                             boolean cacheEnabled,
                             List<com.dianping.apache.http.NameValuePair> headers,
                             long connectionTimeout) {
        this(url, method, body, cachePolicy, cacheEnabled, headers, connectionTimeout, null);
    }

    public MApiSecureRequest(String url,
                             String method,
                             InputStream body,
                             CacheType cachePolicy,
                             boolean cacheEnabled,
                             List<com.dianping.apache.http.NameValuePair> headers,
                             long connectionTimeout,
                             DecodingFactory<T> decoder) {
        this(url, method, body, cachePolicy, cacheEnabled, 0, headers, connectionTimeout, decoder);
    }

    public static MApiRequest createGet(String url, CacheType cachePolicy) {
        // Cache storage is off and no headers or body are given. This path reaches the full
        // constructor with timeout 0, decoder null and cache level 0.
        return new MApiSecureRequest(url, "GET", null, cachePolicy, false, null);
    }

    public static <T> MApiRequest createGet(String url, CacheType cachePolicy, DecodingFactory<T> decoder) {
        // The same as the plain GET, but the typed responses can be decoded through the given
        // decoder.
        return new MApiSecureRequest(url, "GET", null, cachePolicy, false, null, 0, decoder);
    }

    public static <T> MApiRequest<T> createPost(String url, DecodingFactory<T> decoder, String... bodyValuePairs) {
        // The name and value strings become a UTF-8 form body through UrlEncodedBody. Caching is
        // off both by the DISABLED policy and by the false flag.
        return new MApiSecureRequest<T>(url, "POST", new UrlEncodedBody(bodyValuePairs), CacheType.DISABLED, false, null, 0, decoder);
    }

    public static MApiRequest createPost(String url, String... bodyValuePairs) {
        return new MApiSecureRequest(url, "POST", new UrlEncodedBody(bodyValuePairs), CacheType.DISABLED, false, null);
    }


    public SSLSocketFactory getSslSocketFactory() {
        return this.sslSocketFactory;
    }


    public HostnameVerifier getHostnameVerifier() {
        return this.hostnameVerifier;
    }

    public boolean isSignRequest() {
        return signRequest;
    }

    public boolean isCompressed() {
        return compressed;
    }

    public void setSignRequest(boolean signRequest) {
        this.signRequest = signRequest;
    }

    public void setCompressed(boolean compressed) {
        this.compressed = compressed;
    }

    public RequestProcessor getDefaultProcessor() {
        return defaultProcessor;
    }

    public void setProcessor(RequestProcessor processor) {
        this.processor = processor;
    }

    /**
     * A hook that takes a network Request and returns the Request to use in its place.
     */
    public interface RequestProcessor {
        Request processRequest(Request request);
    }

}
