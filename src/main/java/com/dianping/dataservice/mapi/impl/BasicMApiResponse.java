package com.dianping.dataservice.mapi.impl;

import com.dianping.dataservice.mapi.MApiResponse;
import com.dianping.model.SimpleMsg;

import java.util.List;

/**
 * A MAPI answer: the decoded result (a DPObject, DPObject[] or String) on success, or the error
 * (a SimpleMsg from the server, or the cause) on failure.
 */
public class BasicMApiResponse implements MApiResponse {
    public static final SimpleMsg ERROR_MALFORMED = new SimpleMsg("error", "malformed content", -1);
    public static final SimpleMsg ERROR_STATUS = new SimpleMsg("error", "status error", -1);
    public static final SimpleMsg ERROR_NETWORK = new SimpleMsg("error", "network error", -1);

    private final int statusCode;
    private final Object result;
    private final List<com.dianping.apache.http.NameValuePair> headers;
    private final byte[] rawBody;
    private final Object error;
    private final boolean cache;
    private final long time;
    /**
     * The decrypted body of a successful network answer, which is what the cache keeps.
     */
    byte[] decrypted;

    public BasicMApiResponse(int statusCode, Object result, List headers, byte[] rawBody, Object error) {
        this(statusCode, result, headers, rawBody, error, false, 0);
    }

    public BasicMApiResponse(int statusCode, Object result, List headers, byte[] rawBody, Object error,
                             boolean cache, long time) {
        this.statusCode = statusCode;
        this.result = result;
        this.headers = headers;
        this.rawBody = rawBody;
        this.error = error;
        this.cache = cache;
        this.time = time;
    }

    /**
     * A failure response carrying a message built from the status code and the cause.
     */
    public static MApiResponse message(int statusCode, Object cause) {
        return new BasicMApiResponse(statusCode, null, null, null, MApiResponseImpl.createErrorMessage(statusCode, cause));
    }

    @Override
    public int statusCode() {
        return statusCode;
    }

    @Override
    public Object result() {
        return result;
    }

    @Override
    public List<com.dianping.apache.http.NameValuePair> headers() {
        return headers;
    }

    @Override
    public Object error() {
        return error;
    }

    @Override
    public byte[] getRawBody() {
        return rawBody;
    }

    public boolean isCache() {
        return cache;
    }

    public long time() {
        return time;
    }

    @Override
    public SimpleMsg message() {
        if (error instanceof SimpleMsg) {
            return (SimpleMsg) error;
        }
        return MApiResponseImpl.createErrorMessage(statusCode, error);
    }
}
