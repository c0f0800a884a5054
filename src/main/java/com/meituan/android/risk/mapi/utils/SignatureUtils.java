/*
 * Builds signature headers for an nvnetwork Request. signRequest collects the method, URL, three
 * headers and the full body, then passes them to the MTGuard signing call and returns its map.
 * readAllBytes copies the body stream and, when the stream supports mark, rewinds it so the body
 * can still be sent afterwards.
 */
package com.meituan.android.risk.mapi.utils;

import android.text.TextUtils;

import com.dianping.nvnetwork.Request;
import com.meituan.android.common.mtguard.MTGuard;
import com.meituan.android.risk.mtretrofit.monitor.log.RiskMtLogger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Map;

public class SignatureUtils {
    /**
     * @return 正常以Map为返回的，若出现异常，则返回null
     */
    public static Map<String, String> signRequest(Request request) {
        if (request == null)
            return null;
        String url = request.method();
        String method = request.url();
        String userAgent = null;
        String contentEncoding = null;
        String contentType = null;
        if (request.headers() != null) {
            userAgent = request.headers().get("User-Agent");
            contentEncoding = request.headers().get("Content-Encoding");
            contentType = request.headers().get("Content-Type");
        }
        // Missing or empty headers get defaults before signing: Content-Encoding becomes an empty
        // string and Content-Type becomes text/html, while User-Agent stays null when absent.
        if (TextUtils.isEmpty(contentEncoding))
            contentEncoding = "";
        if (TextUtils.isEmpty(contentType))
            contentType = "text/html";
        // Body bytes are null when there is no input stream or reading fails, and the signer
        // receives that null.
        byte[] body = readAllBytes(request.input());
        Map<String, String> ret = null;
        // Any exception from the signing call is logged and leaves ret null, so callers must treat
        // null as no signature.
        try {
            ret = MTGuard.requestSignatureForBabelV4(url, method,
                    userAgent, contentEncoding, contentType, body);
        } catch (Exception ex) {
            RiskMtLogger.log("signature-nv", "exception = " + ex.getMessage(), true);
        }
        return ret;
    }

    private static byte[] readAllBytes(InputStream inputReader) {
        if (inputReader == null)
            return null;
        try {
            // Marks with the largest possible limit so the whole body can be read and then reset
            // to the start.
            if (inputReader.markSupported())
                inputReader.mark(Integer.MAX_VALUE);
            int available = inputReader.available();
            // When the stream reports 0 or fewer available bytes, the buffer starts at 4096 bytes;
            // it grows as needed either way.
            if (available <= 0)
                available = 4096;
            ByteArrayOutputStream bout = new ByteArrayOutputStream(available);
            byte[] buff = new byte[4096];
            int remainder;
            while ((remainder = inputReader.read(buff)) != -1) {
                bout.write(buff, 0, remainder);
            }
            if (inputReader.markSupported())
                inputReader.reset();
            return bout.toByteArray();
        } catch (Exception e) {
        }
        return null;
    }
}
