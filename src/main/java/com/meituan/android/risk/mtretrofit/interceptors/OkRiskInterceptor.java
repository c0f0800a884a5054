/*
 * Adds risk-control parameters to OkHttp requests and watches responses for a verification
 * challenge. intercept rewrites qualifying requests through buildRiskRequest, which adds common
 * URL parameters, then auth headers, then signature headers, and sends them. When
 * isYodaCheckResponse accepts a 418 JSON response, readStream reads the body fully. The body is
 * parsed for a request code that starts confirmation, then put back with rebuildResponse because
 * an OkHttp body can be read only once. Other responses are returned as received.
 */
package com.meituan.android.risk.mtretrofit.interceptors;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.meituan.android.common.dfingerprint.DFPConfigs;
import com.meituan.android.common.dfingerprint.network.ContentType;
import com.meituan.android.common.utils.mtguard.MTGLog.MTGuardLog;
import com.meituan.android.risk.mtretrofit.bean.PassportUser;
import com.meituan.android.risk.mtretrofit.bean.YodaResult2;
import com.meituan.android.risk.mtretrofit.monitor.log.RiskMtLogger;
import com.meituan.android.risk.mtretrofit.utils.RiskUrlUtils;
import com.meituan.android.risk.mtretrofit.utils.SignatureUtils;
import com.meituan.android.risk.mtretrofit.utils.UserInfoUtils;
import com.meituan.android.yoda.YodaConfirm;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class OkRiskInterceptor implements Interceptor {

    private Context appContext;

    public OkRiskInterceptor(Context appContext) {
        this.appContext = appContext;
    }

    /**
     * Reads the stream to its end in 1024-byte chunks; any error is logged and gives null, so a
     * partly read body is never returned.
     */
    private ByteArrayOutputStream readStream(InputStream responseBody1) {
        ByteArrayOutputStream baos;
        try {
            baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len = 0;
            while ((len = responseBody1.read(buffer)) > -1) {
                baos.write(buffer, 0, len);
            }
            baos.flush();
        } catch (Throwable throwable) {
            MTGuardLog.setErrorLogan(throwable);
            baos = null;
        }

        return baos;
    }

    /**
     * Wraps the bytes as a new body with the original content type, and null bytes become a single
     * zero byte. The caller must already have checked that the response has a body, because the
     * original body has been consumed.
     */
    private Response rebuildResponse(Response response, byte[] bytes) {
        return response.newBuilder()
                .body(ResponseBody.create(response.body().contentType(), bytes != null ? bytes : new byte[1]))
                .build();
    }

    /**
     * Copies each request header into the map; when a name repeats, the later value replaces the
     * earlier one.
     */
    private void copyHeaders(Map<String, String> headers, Request request) {
        if (request != null && request.headers() != null && headers != null) {
            int len = request.headers().size();
            for (int i = 0; i < len; i++) {
                String key = request.headers().name(i);
                String value = request.headers().value(i);
                headers.put(key, value);
            }
        }
    }

    private Request buildRiskRequest(Chain chain) {
        if (chain == null || chain.request() == null)
            return null;
        //不符合策略的请求直接返回原请求
        Request original = chain.request();
        if (!RiskUrlUtils.isRiskUrl(appContext, original.url().toString())) {
            return original;
        }
        //原请求，只覆盖URL与Header
        PassportUser user = UserInfoUtils.getPassportUser(appContext);
        PassportUser envUser = UserInfoUtils.getEPassportUser(appContext);
        String newurl = RiskUrlUtils.appendCommonParams(appContext, original.url().toString(), user, envUser);
        Request.Builder builder = null;
        try {
            builder = original.newBuilder()
                    .url(newurl);
        } catch (Exception ex) {

        }
        if (builder == null)
            return original;
        // Auth headers are built from a plain map copy of the original request headers.
        HashMap<String, String> originHeaders = new HashMap<>();
        copyHeaders(originHeaders, original);
        Map<String, String> headersRet = RiskUrlUtils.buildAuthHeaders(appContext, true, originHeaders,
                user, envUser);
        if (headersRet != null && headersRet.size() > 0) {
            Iterator<Map.Entry<String, String>> iter = headersRet.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, String> entry = iter.next();
                // Removing first makes each added header replace any existing value of the same
                // name instead of sitting beside it.
                builder.removeHeader(entry.getKey());
                builder.addHeader(entry.getKey(), entry.getValue());
            }
        }
        // Signed after the new URL and auth headers are applied, so the signature covers them.
        Map<String, String> headersRet2 = SignatureUtils.getSignatureForOkHttpRequest(builder.build());
        if (headersRet2 != null && headersRet2.size() > 0) {
            Iterator<Map.Entry<String, String>> iter = headersRet2.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, String> entry = iter.next();
                String key = entry.getKey();
                String value = entry.getValue();
                builder.removeHeader(key);
                builder.addHeader(key, value);
            }
        }
        RiskMtLogger.log("common param", "url = " + newurl, true);
        RiskMtLogger.log("common param", "header = " + RiskUrlUtils.toParamString(headersRet, headersRet2), true);
        return builder.build();
    }

    /**
     * Walks every header. A sec-yoda-check header, with name and value compared ignoring case,
     * must say true, and a header named exactly Content-Type must contain the JSON type; any
     * mismatch returns false at once. A missing Content-Type does not fail the check, but a
     * missing sec-yoda-check does, so a 418 with no sec-yoda-check header gives false.
     */
    private boolean isYodaCheckResponse(Response response) {
        if (response == null || response.code() != 418)
            return false;
        boolean yodaRequired = false;
        for (int i = 0; i < response.headers().size(); i++) {
            String key = response.headers().name(i);
            if (TextUtils.isEmpty(key)) continue;
            if (response.headers().name(i).equalsIgnoreCase("sec-yoda-check")) {
                if (!"true".equalsIgnoreCase(response.headers().value(i)))
                    return false;
                yodaRequired = true;
            }
            // Null values are skipped before the Content-Type check so that contains is never
            // called on null.
            if (response.headers().value(i) == null) continue;
            if ("Content-Type".equals(response.headers().name(i))) {
                if (!response.headers().value(i).contains(DFPConfigs.getContentType(ContentType.application_json)))
                    return false;
            }
        }
        return yodaRequired;
    }

    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        //header 是 基于chain 生成的， 所以要先设置，生成新的chain，再proceed
        RiskMtLogger.log("Ok3CandyInterceptor", "start", true);
        Request original = chain.request();
        Request req = buildRiskRequest(chain);
        RiskMtLogger.log("Ok3CandyInterceptor", "end", true);
        // A null result means there was no request to rewrite, so the chain proceeds with the
        // original.
        if (req == null)
            return chain.proceed(original);
        Response yuanRs = chain.proceed(req);
        // Responses without headers cannot carry the challenge and go back as received.
        if (yuanRs == null || yuanRs.headers() == null || yuanRs.headers().size() == 0) {
            return yuanRs;
        }

        if (!isYodaCheckResponse(yuanRs))
            return yuanRs;
        //获取response的body的InputStream流
        ResponseBody body = yuanRs.body();
        if (body == null)
            return yuanRs;
        InputStream responseBody1 = body.byteStream();
        if (responseBody1 == null)
            return yuanRs;
        // Once the body has been read, both remaining returns rebuild the response from these
        // bytes so that later readers still get the body.
        ByteArrayOutputStream baos = readStream(responseBody1);
        if (baos == null)
            return yuanRs;
        String content = "";
        try {
            // Decoded as UTF-8; a decoding failure is logged and leaves content empty, which parse
            // turns into null.
            content = new String(baos.toByteArray(), Charset.forName("UTF-8"));
        } catch (Exception ex) {
            RiskMtLogger.log("MtRetrofitInterceptor", "intercept exception = " + ex.getMessage(), true);
        }
        YodaResult2 yodaResult = YodaResult2.parse(content);
        if (yodaResult != null) {
            yodaResult.httpCode = yuanRs.code();
        }
        // Confirmation starts only for a parsed result with a request code and only when there is
        // a context; the response is rebuilt in both branches.
        if (yodaResult != null && yodaResult.isConfirmRequired()) {
            if (appContext != null) {
                YodaConfirm.interceptConfirm(appContext, yodaResult.requestCode, null);
            }
            return rebuildResponse(yuanRs, baos.toByteArray());
        }
        return rebuildResponse(yuanRs, baos.toByteArray());
    }
}
