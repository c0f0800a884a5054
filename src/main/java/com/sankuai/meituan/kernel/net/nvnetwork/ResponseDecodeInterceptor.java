/*
 * Normalizes each request before sending and derives a business code from each response. Before
 * proceeding, it prepares a per-call ZstdDecoder from the request headers, fills in an empty cat
 * command, reads the content kind and parse flag, and strips the Crawler-Filter header. Once the
 * response arrives, processResponse uses that same decoder to decode the body, then computes the
 * business code, attaches trace and decoder info, and returns a copy carrying the code.
 */
package com.sankuai.meituan.kernel.net.nvnetwork;

import android.text.TextUtils;

import com.dianping.nvnetwork.Interceptor2;
import com.dianping.nvnetwork.NetworkResponse;
import com.dianping.nvnetwork.Request;
import com.sankuai.meituan.kernel.net.utils.NetReportUtils;
import com.sankuai.meituan.kernel.net.zstd.ZstdDecoder;
import com.sankuai.meituan.kernel.net.zstd.ZstdLogger;
import com.sankuai.meituan.retrofit2.MediaType;

import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

public class ResponseDecodeInterceptor implements Interceptor2 {

    /**
     * Request kind: 1 is the default, 2 is thrift and 3 is html. Each request's kind is kept in a
     * local of processRequest.
     */
    private int contentType;

    /**
     * True only for a 403 whose X-Forbid-Reason header equals the given literal, ignoring case; a
     * null response or header map gives false.
     */
    private static boolean isForbidden(NetworkResponse response) {
        return response != null && 403 == response.statusCode() && response.headers() != null
                && ".".equalsIgnoreCase(response.headers().get("X-Forbid-Reason"));
    }

    private rx.d<NetworkResponse> processRequest(Chain chain) {
        Request request = chain.request();
        // A null request is passed on unchanged, skipping the decoder and all header handling.
        if (request == null) {
            return chain.proceed(request);
        }
        final ZstdDecoder decoder = new ZstdDecoder();
        if (request.headers() != null) {
            decoder.prepare(request.url(), new ZstdDecoder.HeaderMap(request.headers()));
        }
        String command = request.catCommand();
        // An empty cat command falls back to host plus path, without scheme or query, so host h
        // with path /a/b gives "h/a/b"; a malformed URL leaves the command empty.
        if (TextUtils.isEmpty(command)) {
            String urlString = request.url();
            if (!TextUtils.isEmpty(urlString)) {
                URL url = null;
                try {
                    url = new URL(urlString);
                } catch (MalformedURLException ignored) {
                    // do nothing
                }
                if (url != null) {
                    String cmdPath = url.getHost() + url.getPath();
                    request = request.newBuilder().catCommand(cmdPath).build(); // use host path to replace empty command
                }
            }
        } else {
            request = request.newBuilder().catCommand(command).build(); // catCommand
        }

        // default content type
        int kind = 1;
        boolean shouldParse = true;
        boolean isCrawlerFilter = false;

        final HashMap<String, String> headers = request.headers();
        if (headers != null) {
            String contentType = headers.get("Content-Type");
            if (!TextUtils.isEmpty(contentType)) {
                if (contentType.equalsIgnoreCase("application/x-thrift")) { // thrift
                    kind = 2;
                } else if (contentType.toUpperCase().contains("html".toUpperCase())) { // html
                    kind = 3;
                }
            }
            String parseString = headers.get("parse");
            if (!TextUtils.isEmpty(parseString)) {
                // Only a parse header equal to false, in any case, turns parsing off; any other
                // value keeps it on.
                if (parseString.equalsIgnoreCase("false")) {
                    shouldParse = false;
                }
            }
            // The Crawler-Filter header is removed from the map written back into the request, and
            // only the value true, ignoring case, turns on the forbidden check.
            String crawlerFilter = headers.remove("Crawler-Filter");
            if ("true".equalsIgnoreCase(crawlerFilter)) {
                isCrawlerFilter = true;
            }
            request = request.newBuilder().headers(headers).build(); // removeRequestHeader
        }
        // Parsing applies to kind 1 only, so thrift and html responses never get a parsed business
        // code.
        final boolean finalShouldParse = shouldParse && kind == 1;
        final Request requestCopy = request;
        final boolean isCrawlerFilterCopy = isCrawlerFilter;
        // The function runs processResponse on each response, using the final copies captured
        // above and this call's decoder.
        return chain.proceed(request).F(new rx.functions.Func1<NetworkResponse, NetworkResponse>() {

            @Override
            public NetworkResponse call(NetworkResponse response) {
                return processResponse(requestCopy, response, finalShouldParse, isCrawlerFilterCopy, decoder);
            }
        });
    }

    /**
     * Merges report info for the status and business code into the response attachments. M-TraceId
     * is taken from the request headers first, and from the response headers only if the request
     * has none. Keys already present are overwritten.
     */
    private void attachTraceInfo(Request request, NetworkResponse response, int businessCode) {
        if (request == null || response == null) {
            return;
        }

        Map<String, String> traceInfo = NetReportUtils.createReportInfo("shark", response.statusCode(),
                String.valueOf(businessCode), request.url());
        String traceId = null;
        if (request.headers() != null) {
            traceId = request.headers().get("M-TraceId");
        }
        if (TextUtils.isEmpty(traceId) && response.headers() != null) {
            traceId = response.headers().get("M-TraceId");
        }
        if (!TextUtils.isEmpty(traceId)) {
            traceInfo.put("M-TraceId", traceId);
        }

        Map<String, String> attachments = response.getAttachments();
        if (attachments == null) {
            response.setAttachments(traceInfo);
        } else {
            attachments.putAll(traceInfo);
        }
    }

    private NetworkResponse processResponse(Request request, NetworkResponse response, boolean shouldParse,
            boolean isCrawlerFilter, ZstdDecoder decoder) {
        // 兜底处理： headers
        if (response.headers() == null) {
            response = response.
                    newBuilder()
                    .headers(new HashMap<String, String>())
                    .build();
        }
        // 兜底处理： attachment
        if (response.getAttachments() == null) {
            response.setAttachments(new HashMap<String, String>());
        }

        byte[] dataArray = response.result();
        // decode
        byte[] decodeDataArray = decoder.decode(response.statusCode(), response.result(),
                new ZstdDecoder.HeaderMap(response.headers()));
        // A null result from decode keeps the original body; otherwise the response is rebuilt
        // with the decoded bytes.
        if (decodeDataArray != null) {
            dataArray = decodeDataArray;
            response = response.newBuilder().result(dataArray).build();
        }
        int bCode = response.statusCode();
        // The business code starts as the status, and a 2xx with an empty or null body switches to
        // the empty-body code. Because the next test reads bCode rather than the status, whether
        // such a response is still parsed depends on that code's value.
        if ((dataArray == null || dataArray.length == 0) && 2 == bCode / 100) {
            bCode = NetReportUtils.getEmptyBodyCode();
        }
        if (2 == bCode / 100
                && shouldParse) {
            String typeStr = response.headers().get("Content-Type");
            MediaType mediaType = null;
            if (!TextUtils.isEmpty(typeStr)) {
                mediaType = MediaType.parse(typeStr);
            }
            // UTF-8 is used unless Content-Type names a charset, so "application/json;
            // charset=GBK" is parsed as GBK.
            Charset charset = Charset.forName("UTF-8");

            charset = mediaType != null && mediaType.charset() != null ? mediaType.charset() : charset;
            bCode = NetReportUtils.parseBusinessCode(dataArray, charset,
                    response.headers().get("Content-Encoding"));
            response.headers().put("nt_business_code", String.valueOf(bCode));
        } else if (isCrawlerFilter && isForbidden(response)) { // check forbidden
            bCode = 8900;
        }
        // attach
        attachTraceInfo(request, response, bCode);
        decoder.appendInfo(response.getAttachments());

        // The decoder sees its calls in this order: prepare, decode, appendInfo, setBusinessCode,
        // then shouldLog.
        decoder.setBusinessCode(bCode);
        // zstd log check start
        if (decoder.shouldLog()) {
            ZstdLogger.log(request.url(), " ", response.getAttachments());
        }
        // zstd log check end
        // change businessCode into resp
        return response.newBuilder().businessCode(bCode).build();
    }

    @Override
    public rx.d<NetworkResponse> intercept(Interceptor2.Chain chain) {
        return processRequest(chain);
    }

}
