/*
 * Adds risk-control parameters to nvnetwork requests and watches their responses for a
 * verification challenge. intercept first calls buildRequest, which leaves requests for non-risk
 * URLs untouched. For risk URLs it rewrites the URL with common parameters and adds auth and
 * signature headers. The response then passes through a map step: for a 418 JSON response flagged
 * by sec-yoda-check, it parses the body and starts the confirmation flow with the returned request
 * code. The response itself is passed on unchanged on every path.
 */
package com.meituan.android.risk.mtretrofit.interceptors;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.dianping.nvnetwork.Request;
import com.dianping.nvnetwork.Interceptor2;
import com.dianping.nvnetwork.NetworkResponse;
import com.meituan.android.common.dfingerprint.DFPConfigs;
import com.meituan.android.common.dfingerprint.network.ContentType;
import com.meituan.android.risk.mtretrofit.bean.PassportUser;
import com.meituan.android.risk.mtretrofit.bean.YodaResult2;
import com.meituan.android.risk.mtretrofit.monitor.log.RiskMtLogger;
import com.meituan.android.risk.mtretrofit.utils.RiskUrlUtils;
import com.meituan.android.risk.mtretrofit.utils.SignatureUtils;
import com.meituan.android.risk.mtretrofit.utils.UserInfoUtils;
import com.meituan.android.yoda.YodaConfirm;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import rx.Observable;
import rx.functions.Func1;

public class NvRiskInterceptor implements Interceptor2 {
    /**
     * Used both to look up user and URL rules and to start confirmation; the constructor stores it
     * as given.
     */
    private Context appContext;

    public NvRiskInterceptor(@NonNull Context context) {
        appContext = context;
    }

    private Request buildRequest(Interceptor2.Chain chain) {
        if (chain == null || chain.request() == null)
            return null;
        //不符合策略的请求直接返回原请求
        Request original = chain.request();
        if (!RiskUrlUtils.isRiskUrl(appContext, original.url())) {
            return original;
        }
        //原请求，只覆盖URL与Header
        PassportUser user = UserInfoUtils.getPassportUser(appContext);
        PassportUser envUser = UserInfoUtils.getEPassportUser(appContext);
        // Both the signed-in user and the environment user feed the URL parameters and the auth
        // headers.
        String newurl = RiskUrlUtils.appendCommonParams(appContext, original.url(), user, envUser);
        Request.Builder builder = null;
        try {
            builder = original.newBuilder()
                    .url(newurl);
        } catch (Exception ex) {

        }
        // If building a copy with the new URL throws, the original request goes out unmodified.
        if (builder == null)
            return original;
        Map<String, String> header1 = RiskUrlUtils.buildAuthHeaders(appContext, true, original.headers(), user, envUser);
        if (header1 != null && header1.size() > 0) {
            Iterator<Map.Entry<String, String>> iter = header1.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, String> entry = iter.next();
                builder.addHeaders(entry.getKey(), entry.getValue());
            }
        }
        // The signature is computed after the new URL and auth headers are on the builder, so it
        // covers them; signing earlier would sign a different request.
        Map<String, String> header2 = SignatureUtils.getSignatureForRequest(builder.build());
        if (header2 != null && header2.size() > 0) {
            Iterator<Map.Entry<String, String>> iter = header2.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, String> entry = iter.next();
                builder.addHeaders(entry.getKey(), entry.getValue());
            }
        }
        RiskMtLogger.log("common param", "url = " + newurl, true);
        RiskMtLogger.log("common param", "header = " + RiskUrlUtils.toParamString(header1, header2), true);
        return builder.build();
    }

    public boolean isYodaCheckResponse(NetworkResponse response) {
        // Every check must pass: status 418, a sec-yoda-check header exactly equal to true, and a
        // Content-Type containing the JSON type. Header keys are looked up with exact case.
        if (response == null || response.statusCode() != 418)
            return false;

        HashMap<String, String> headers = response.headers();
        if (headers == null)
            return false;
        if (!headers.containsKey("sec-yoda-check"))
            return false;
        String yodaCheck = headers.get("sec-yoda-check");
        if (TextUtils.isEmpty(yodaCheck) || !yodaCheck.equals("true"))
            return false;

        if (!headers.containsKey("Content-Type"))
            return false;
        String contentType = headers.get("Content-Type");
        return !TextUtils.isEmpty(contentType) && contentType.contains(DFPConfigs.getContentType(ContentType.application_json));

    }

    @Override
    public Observable<NetworkResponse> intercept(Interceptor2.Chain chain) {
        RiskMtLogger.log("NVCandyInterceptor", "start", true);
        Request req = buildRequest(chain);
        RiskMtLogger.log("NVCandyInterceptor", "end", true);
        return chain.proceed(req).map(new Func1<NetworkResponse, NetworkResponse>() {
            @Override
            public NetworkResponse call(NetworkResponse response) {
                if (response == null) {
                    return response;
                }
                if (isYodaCheckResponse(response)) {
                    byte[] bodyData = response.body();
                    if (bodyData == null || bodyData.length <= 0) return response;
                    // Decodes with the platform default charset; a body that parse rejects simply
                    // skips confirmation.
                    String content = new String(bodyData);
                    YodaResult2 yodaResult = YodaResult2.parse(content);
                    if (yodaResult != null) {
                        yodaResult.httpCode = response.statusCode();
                    }
                    // Confirmation starts only when there is a context and a parsed result
                    // carrying code 406 and a request code; the response is returned either way.
                    if (yodaResult != null && yodaResult.isConfirmRequired() && NvRiskInterceptor.this.appContext != null) {
                        YodaConfirm.interceptConfirm(NvRiskInterceptor.this.appContext, yodaResult.requestCode, null);
                    }
                }
                return response;
            }
        });
    }
}
