/*
 * Builds a CatInfo from an okhttp response, taking the sdk code from the caller, and hands it to
 * CatManager.
 */
package com.meituan.ssologin.utils.cat;

import java.io.IOException;

import okhttp3.Response;

public class CatResponseReporter {
    public static void report(Response response, int code) {
        long requestBodySize = -1;
        try {
            // Request size stays -1 when there is no body or contentLength throws. Response time
            // is the gap between the send and receive timestamps.
            requestBodySize = response.request().body() == null ? -1 : response.request().body().contentLength();
        } catch (IOException e) {
            // ignored
        }
        CatInfo info = new CatInfo();
        info.url = response.request().url().toString();
        info.httpCode = response.code();
        info.code = code;
        info.requestSize = (int) requestBodySize;
        info.responseSize = (int) response.body().contentLength();
        info.responseTime = response.receivedResponseAtMillis() - response.sentRequestAtMillis();
        CatManager.getInstance().report(info);
    }
}
