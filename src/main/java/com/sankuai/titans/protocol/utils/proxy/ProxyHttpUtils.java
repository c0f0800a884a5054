/*
 * Sends an HTTP request through a shared call factory and turns the raw reply into a ProxyResponse
 * holding headers and a MIME type. A caller runs executeRequest, may check isSuccessful, then
 * passes the same RawResponse to buildResponse. The methods share no state; everything travels
 * through arguments and return values.
 */
package com.sankuai.titans.protocol.utils.proxy;

import android.text.TextUtils;

import com.meituan.android.singleton.CallFactorySingleton;
import com.sankuai.meituan.retrofit2.Header;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.RequestBody;
import com.sankuai.meituan.retrofit2.raw.RawResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ProxyHttpUtils {

    /**
     * Returns null without sending anything when the URL or method is null or empty. Otherwise it
     * builds and executes the call, and any exception from the call propagates to the caller.
     */
    public static RawResponse executeRequest(Map<String, String> headers, String urlStr, String method, RequestBody requestBody) throws Exception {
        if (!TextUtils.isEmpty(urlStr) && !TextUtils.isEmpty(method)) {
            Request.Builder builder = (new Request.Builder()).url(urlStr).method(method);
            // A null header map simply adds no headers.
            if (headers != null) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    builder.addHeader(entry.getKey(), entry.getValue());
                }
            }

            // The body is attached only for POST, matched case-insensitively, so a body passed
            // with any other method is dropped.
            if ("POST".equalsIgnoreCase(method)) {
                builder.body(requestBody);
            }

            return CallFactorySingleton.getCallFactory("defaultokhttp").get(builder.build()).execute();
        } else {
            return null;
        }
    }

    /**
     * Expects a non-null response, since its header list is read at once. Headers land in a map,
     * so a name repeated in the list keeps only its last value. The MIME type stays text/plain
     * unless a non-empty Content-Type header is seen.
     */
    public static ProxyResponse buildResponse(RawResponse rawResponse) {
        String headerKey = null;
        String headerVal = null;
        Map<String, String> responseHeaders = new HashMap<>();
        List<Header> responseHeaderList = rawResponse.headers();
        String mimeType = "text/plain";
        int index;
        if (responseHeaderList != null && responseHeaderList.size() > 0) {
            for (Header headerPairResponse : responseHeaderList) {
                if (headerPairResponse == null) {
                    continue;
                }

                headerKey = headerPairResponse.getName();
                headerVal = headerPairResponse.getValue();
                // Lower-case CORS header names are stored under their canonical spelling
                if ("Access-Control-Allow-Origin".toLowerCase().equals(headerKey)) {
                    responseHeaders.put("Access-Control-Allow-Origin", headerVal);
                } else if ("Access-Control-Allow-Methods".toLowerCase().equals(headerKey)) {
                    responseHeaders.put("Access-Control-Allow-Methods", headerVal);
                } else if ("Access-Control-Allow-Headers".toLowerCase().equals(headerKey)) {
                    responseHeaders.put("Access-Control-Allow-Headers", headerVal);
                } else if ("Access-Control-Allow-Credentials".toLowerCase().equals(headerKey)) {
                    responseHeaders.put("Access-Control-Allow-Credentials", headerVal);
                } else {
                    // Other names, including CORS names in mixed case, keep the spelling the
                    // response gave.
                    responseHeaders.put(headerKey, headerVal);
                }

                if ("Content-Type".equalsIgnoreCase(headerKey) && !TextUtils.isEmpty(headerVal)) {
                    // Keeps the part before the first semicolon, so "text/html; charset=utf-8"
                    // yields "text/html". With no semicolon, or one at position 0, the whole value
                    // is used.
                    index = headerVal.indexOf(";");
                    if (index > 0) {
                        mimeType = headerVal.substring(0, index);
                    } else {
                        mimeType = headerVal;
                    }
                }
            }
        }

        ProxyResponse proxyResponse = new ProxyResponse();
        proxyResponse.setMimeType(mimeType);
        proxyResponse.setHeaders(responseHeaders);
        return proxyResponse;
    }

    /**
     * Only 2xx codes count as success, so 204 gives true, while 304 or a null response gives
     * false.
     */
    public static boolean isSuccessful(RawResponse rawResponse) {
        if (rawResponse == null) {
            return false;
        }
        int code = rawResponse.code();
        return code >= 200 && code < 300;
    }
}
