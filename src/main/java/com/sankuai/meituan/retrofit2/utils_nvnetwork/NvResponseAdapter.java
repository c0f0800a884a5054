/*
 * Wraps an nvnetwork NetworkResponse and its Request as a RawResponse. The constructor copies the
 * header list into Header objects once and reports the response's route timing to
 * NetworkMetricsManager. body, code and url then read the wrapped response and request on demand,
 * and reason is always null.
 */
package com.sankuai.meituan.retrofit2.utils_nvnetwork;

import com.dianping.nvnetwork.FullLinkIntervalModel;
import com.dianping.nvnetwork.HttpHeader;
import com.dianping.nvnetwork.Request;
import com.dianping.nvnetwork.NetworkResponse;
import com.sankuai.meituan.retrofit2.Header;
import com.sankuai.meituan.retrofit2.ResponseBody2;
import com.sankuai.meituan.retrofit2.ext.NetworkMetricsManager;
import com.sankuai.meituan.retrofit2.raw.RawResponse;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class NvResponseAdapter implements RawResponse {
    private List<Header> headers;
    private NetworkResponse nvResponse;
    private Request request;

    public NvResponseAdapter(NetworkResponse response, Request request) {
        this.request = request;
        this.nvResponse = response;
        List<HttpHeader> httpHeaders = response.getHeaderList();
        // headers stays null when the source list is null or empty, which is why headers() is
        // marked nullable; null entries are skipped.
        if (httpHeaders != null && httpHeaders.size() > 0) {
            headers = new ArrayList<>(httpHeaders.size());
            for (HttpHeader header : httpHeaders) {
                if (header != null) {
                    headers.add(new Header(header.getName(), header.getValue()));
                }
            }
        }
        NetworkMetricsManager metrics = NetworkMetricsManager.getInstance();
        FullLinkIntervalModel fullLinkInterval = response.getRouteInfo();
        // Timing is only reported when the metrics singleton exists and the response carries route
        // info.
        if (metrics != null && fullLinkInterval != null) {
            metrics.onFullLinkInterval(new ModelMetricsAdapter(fullLinkInterval));
        }

    }

    @Override
    public ResponseBody2 body() {
        // Each call builds a new body object, and each byteStream call opens a fresh stream over
        // the same result array.
        return new ResponseBody2() {

            @Override
            public InputStream byteStream() {
                if (nvResponse.result() == null) {
                    return new ByteArrayInputStream(new byte[0]);
                } else {
                    return new ByteArrayInputStream(nvResponse.result());
                }
            }

            @Override
            public String contentType() {
                return HeaderUtils.getHeader(nvResponse.headers(), "Content-Type");
            }

            @Override
            public long contentLength() {
                // Falls back to the byte array length when the header gives a negative value, e.g.
                // -1 with a 512-byte result returns 512; with no result the negative value is
                // returned.
                long bodyLength = HeaderUtils.getContentLength(nvResponse.headers());
                if (bodyLength < 0 && nvResponse.result() != null) {
                    return nvResponse.result().length;
                }
                return bodyLength;
            }
        };
    }

    @Override
    public int code() {
        return nvResponse.statusCode();
    }

    @Override
    public String reason() {
        return null;
    }

    @Override
    public String url() {
        return request.url();
    }

    @Override
    public List<Header> headers() {
        return headers;
    }
}
