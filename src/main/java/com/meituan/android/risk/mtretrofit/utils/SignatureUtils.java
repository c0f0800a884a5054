/*
 * Produces signature headers for outgoing requests. It passes the method, URL, User-Agent,
 * Content-Encoding, content type and raw body bytes to MTGuard.requestSignatureForBabelV4. One
 * entry point reads a nvnetwork Request and its body stream through readStreamBytes. The other
 * reads an OkHttp request and serializes its RequestBody into an okio Buffer. Both default a
 * missing encoding to "" and a missing content type to "text/html", and return null when the
 * request is null or signing throws.
 */
package com.meituan.android.risk.mtretrofit.utils;

import android.text.TextUtils;

import com.dianping.nvnetwork.Request;
import com.meituan.android.common.mtguard.MTGuard;
import com.meituan.android.risk.mtretrofit.monitor.log.RiskMtLogger;
import com.sankuai.common.utils.IOUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class SignatureUtils {

    public static Map<String, String> getSignatureForRequest(Request request) {
        Map<String, String> map = null;
        if (request == null) {
            return map;
        }
        String method = request.method();
        String url = request.url();

        String userAgent = null;
        String acceptEncoding = null;
        String contentType = null;
        if (request.headers() != null) {
            userAgent = (String) request.headers().get("User-Agent");
            // The value signed as acceptEncoding is the request's Content-Encoding header.
            acceptEncoding = (String) request.headers().get("Content-Encoding");
            contentType = (String) request.headers().get("Content-Type");
        }

        acceptEncoding = TextUtils.isEmpty(acceptEncoding) ? "" : acceptEncoding;
        contentType = TextUtils.isEmpty(contentType) ? "text/html" : contentType;

        // The whole body is read before signing; when the stream supports mark, readStreamBytes
        // rewinds it so the request can still send it.
        InputStream bodyIs = request.input();
        byte[] body = readStreamBytes(bodyIs);
        try {
            map = MTGuard.requestSignatureForBabelV4(method, url, userAgent, acceptEncoding, contentType, body);
        } catch (Exception e) {
            RiskMtLogger.log("signature-nv", "exception = " + e.getMessage(), true);
        }
        return map;
    }

    public static Map<String, String> getSignatureForOkHttpRequest(okhttp3.Request okHttpRequest) {
        Map<String, String> map = null;
        if (okHttpRequest == null) {
            return map;
        }
        String method = okHttpRequest.method();
        String url = okHttpRequest.url().toString();
        // Content type prefers the body's MediaType, such as "application/json; charset=utf-8",
        // and falls back to the Content-Type header only when the body gives none.
        RequestBody requestBody = okHttpRequest.body();
        String contentType = null;
        if (requestBody != null) {
            MediaType mediaType = requestBody.contentType();
            if (mediaType != null) {
                contentType = mediaType.toString();
            }
        }

        String userAgent = null;
        String acceptEncoding = null;
        if (okHttpRequest.headers() != null) {
            userAgent = okHttpRequest.header("User-Agent");
            acceptEncoding = okHttpRequest.header("Content-Encoding");
            if (TextUtils.isEmpty(contentType)) {
                contentType = okHttpRequest.header("Content-Type");
            }
        }

        acceptEncoding = TextUtils.isEmpty(acceptEncoding) ? "" : acceptEncoding;
        contentType = TextUtils.isEmpty(contentType) ? "text/html" : contentType;

        byte[] body = null;
        // A request without a body is signed with null rather than an empty array. If writeTo
        // fails, body stays null and signing still proceeds.
        if (requestBody != null) {
            okio.Buffer buffer = new okio.Buffer();
            try {
                requestBody.writeTo(buffer);
                body = buffer.readByteArray();
            } catch (Exception e) {
                RiskMtLogger.log("signature-okhttp3", "writeTo IOException:" + e.getMessage(), true);
            } finally {
                IOUtils.closeQuietly(buffer);
            }
        }
        try {
            map = MTGuard.requestSignatureForBabelV4(method, url, userAgent, acceptEncoding, contentType, body);
        } catch (Exception e) {
            RiskMtLogger.log("signature-okhttp3", "signature exception = " + e.getMessage(), true);
        }
        return map;
    }

    /**
     * A null stream gives an empty array, and any read failure gives null. The output buffer
     * starts at available() bytes, or 4096 when that is 0. Reads take at most 4096 bytes each
     * until end of stream, so a 10000-byte body may arrive as 4096, 4096 and 1808.
     */
    private static byte[] readStreamBytes(InputStream in) {
        if (in == null) {
            return new byte[0];
        }
        byte[] bytes = null;
        try {
            if (in.markSupported()) {
                // mark so the stream can be rewound after copying
                in.mark(Integer.MAX_VALUE);
            }
            int avail = in.available();
            int capacity = avail > 0 ? avail : 4096;
            ByteArrayOutputStream bout = new ByteArrayOutputStream(capacity);

            byte[] temp = new byte[4096];
            int readLen = 0;
            while ((readLen = in.read(temp)) != -1) {
                bout.write(temp, 0, readLen);
            }

            if (in.markSupported()) {
                in.reset();
            }
            bytes = bout.toByteArray();
        } catch (Exception exp) {
            // unreadable body, no bytes
        }
        return bytes;
    }
}
