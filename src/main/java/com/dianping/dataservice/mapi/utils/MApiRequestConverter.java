/*
 * Translates between the MApi request and response types and the nvnetwork Request and
 * NetworkResponse. toRequest copies headers, method, body, cache type and timeout into a
 * Request.Builder, takes sampling, failover, TLS and cache-key settings from an MApiSecureRequest
 * or fixed values otherwise, and tags the result with the source request. toMApiResponse copies
 * headers, decodes the body through MapiPayloadCodec, and carries status, error, cache flag,
 * source and tunnel across.
 */
package com.dianping.dataservice.mapi.utils;

import com.dianping.dataservice.mapi.CacheType;
import com.dianping.dataservice.mapi.MApiRequest;
import com.dianping.dataservice.mapi.MApiResponse;
import com.dianping.dataservice.mapi.MApiSecureRequest;
import com.dianping.dataservice.mapi.impl.MApiResponseImpl;
import com.dianping.dataservice.mapi.impl.MapiPayloadCodec;
import com.dianping.nvnetwork.NetworkResponse;
import com.dianping.nvnetwork.Request;
import com.dianping.nvnetwork.cache.CachePolicy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MApiRequestConverter {
    public static Request toRequest(MApiRequest request, boolean reportYodaClear) {
        // Headers are flattened into a map, so when a name repeats the last value wins; a null
        // header list yields no headers.
        HashMap<String, String> headers = new HashMap<>();
        if (request.headers() != null) {
            for (com.dianping.apache.http.NameValuePair header : request.headers()) {
                headers.put(header.getName(), header.getValue());
            }
        }

        if (reportYodaClear) {
            // Added after the copy, so it overrides a caller-supplied header of the same name.
            headers.put("x-mapi-yoda-clear", "true");
        }

        final Request.Builder builder =
                new Request.Builder().tag(request)
                        .url(request.url())
                        .method(request.method())
                        .input(request.input())
                        .headers(headers)
                        .defaultCacheType(toCacheType(request.cacheType()))
                        .timeout((int) request.timeout());

        String command = null;

        if (request instanceof MApiSecureRequest) {
            MApiSecureRequest secureRequest = (MApiSecureRequest) request;
            command = secureRequest.requestName;
            // Sampling is forced to 0 when the request disables it; otherwise the secure request's
            // own rate is used.
            builder
                    .samplingRate(request.isSamplingDisabled() ? 0 : secureRequest.samplingRate())
                    .isFailOver(secureRequest.isFailOver())
                    .isPostFailOver(secureRequest.isPostFailOver())
                    .hostnameVerifier(secureRequest.hostnameVerifier())
                    .sslSocketFactory(secureRequest.sslSocketFactory())
                    .cacheKey(secureRequest.cacheKey());
        } else {
            // Plain requests get a sampling rate of 100 (0 when disabled), isFailOver true,
            // isPostFailOver false, and a null verifier, socket factory and cache key.
            builder
                    .samplingRate(request.isSamplingDisabled() ? 0 : 100)
                    .isFailOver(true)
                    .isPostFailOver(false)
                    .hostnameVerifier(null)
                    .sslSocketFactory(null)
                    .cacheKey(null);
        }

        // Only secure requests carry a command name; for others it is null.
        builder
                .catCommand(command);

        builder.disableInterceptors(2);

        return builder.build();
    }

    /**
     * Maps each CacheType to the CachePolicy of the same name; null or any unlisted value falls
     * back to DISABLED.
     */
    private static CachePolicy toCacheType(CacheType cacheType) {
        if (cacheType == CacheType.DISABLED) {
            return CachePolicy.DISABLED;
        } else if (cacheType == CacheType.NORMAL) {
            return CachePolicy.NORMAL;
        } else if (cacheType == CacheType.HOURLY) {
            return CachePolicy.HOURLY;
        } else if (cacheType == CacheType.DAILY) {
            return CachePolicy.DAILY;
        } else if (cacheType == CacheType.CRITICAL) {
            return CachePolicy.CRITICAL;
        } else if (cacheType == CacheType.SERVICE) {
            return CachePolicy.SERVICE;
        } else {
            return CachePolicy.DISABLED;
        }
    }

    public static MApiResponse toMApiResponse(NetworkResponse response) {
        List<com.dianping.apache.http.NameValuePair> respHeader = new ArrayList<com.dianping.apache.http.NameValuePair>();
        // Null response headers give an empty list rather than null.
        if (response.headers() != null) {
            for (Map.Entry<String, String> entry : response.headers().entrySet()) {
                respHeader.add(new com.dianping.apache.http.message.BasicNameValuePair(entry.getKey(), entry.getValue()));
            }
        }

        Object msg = null;
        // The body is decoded only when present; otherwise the MApiResponse carries a null
        // message.
        if (response.result() != null) {
            msg = MapiPayloadCodec.decodeBody(response.result());
        }

        return new MApiResponseImpl(response.statusCode(),
                msg,
                respHeader,
                response.error(),
                response.isCache(),
                response.source(),
                response.tunnel());
    }
}
