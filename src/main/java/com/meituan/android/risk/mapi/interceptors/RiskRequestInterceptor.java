/*
 * Network interceptor that adds risk-control query parameters, authorization headers and a request
 * signature to requests whose URL RiskUrlUtils marks as a risk URL. intercept runs the request
 * through processRequest and forwards the result down the chain, and other URLs pass through
 * unchanged. A URL already carrying csecversion is not signed again. When YodaConfirm is ready and
 * the URL has no yodaReady parameter, yodaReady and yodaVersion headers are added. Sampled events,
 * signing time and signing failures go to RiskReporter along the way.
 */
package com.meituan.android.risk.mapi.interceptors;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.dianping.nvnetwork.Request;
import com.dianping.nvnetwork.Interceptor2;
import com.dianping.nvnetwork.NetworkResponse;
import com.meituan.android.risk.mtretrofit.monitor.log.RiskMtLogger;
import com.meituan.android.risk.mapi.monitor.report.RiskReporter;
import com.meituan.android.risk.mapi.utils.SignatureUtils;
import com.meituan.android.risk.mtretrofit.bean.PassportUser;
import com.meituan.android.risk.mtretrofit.utils.RiskUrlUtils;
import com.meituan.android.risk.mtretrofit.utils.UserInfoUtils;
import com.meituan.android.yoda.YodaConfirm;

import java.util.Map;
import java.util.Set;

public class RiskRequestInterceptor implements Interceptor2 {

    private Context context;

    public RiskRequestInterceptor(@NonNull Context context) {
        this.context = context;
    }

    @Override
    public rx.Observable<NetworkResponse> intercept(Interceptor2.Chain chain) {
        RiskMtLogger.log("intercept", "start", true);
        // The interception event is reported only when RiskReporter.isSampled(100) returns true.
        if (RiskReporter.isSampled(100)) {
            RiskReporter.report("risk_intercept", 900, 0L, 1);
        }

        Request request = chain.request();

        // processRequest returns null only for a null request, and that value is passed to proceed
        // as it is.
        request = processRequest(request);

        RiskMtLogger.log("intercept", "end", true);

        return chain.proceed(request);
    }

    private Request processRequest(Request request) {
        long beginSigtime = System.currentTimeMillis();
        /* 默认的公共参数和Header处理 */
        if (request == null) {
            return null;
        }
        //原始host
        String originHostOld = null != request.headers() && request.headers().containsKey("MKOriginHost")
                ? request.headers().get("MKOriginHost") : "";
        String originHostNew = null != request.headers() && request.headers().containsKey("mkoriginhost")
                ? request.headers().get("mkoriginhost") : originHostOld;

        Request.Builder builder = null;
        //判断是否需要处理，true做计算
        if (RiskUrlUtils.isRiskUrl(context, request.url())) {
            Uri parseUri = Uri.parse(request.url());
            // If the URL cannot be parsed, the request goes out unmodified and unsigned.
            if (parseUri == null) {
                return request;
            }
            Set<String> allKey = parseUri.getQueryParameterNames();
            boolean isH5Duplicate = false;
            // A csecversion parameter in the query means the request is taken as already
            // processed. It gets a plain builder with no new signature, and its duration is not
            // reported.
            if (null != allKey && allKey.contains("csecversion")) {
                isH5Duplicate = true;
                RiskReporter.report("risk_intercept_h5_dup", 900, 0L, 100);
                builder = request.newBuilder();
            } else {
                if (RiskReporter.isSampled(100)) {
                    RiskReporter.report("risk_intercept_sig", 900, 0L, 1);
                }
                // buildSignedRequest returns null when rebuilding the URL throws, and the original
                // request is then sent.
                builder = buildSignedRequest(request);
            }
            if (builder == null) {
                return request;
            }
            // The Yoda headers are skipped when the query already has yodaReady or when
            // YodaConfirm.isInterceptReady() is false.
            if ((null == allKey || !allKey.contains("yodaReady")) && YodaConfirm.isInterceptReady()) {
                builder.addHeaders("yodaReady", "native");
                builder.addHeaders("yodaVersion", YodaConfirm.getVersion());
            }
            if (!isH5Duplicate && RiskReporter.isSampled(100)) {
                RiskReporter.report("risk_sig_consume", 900,
                        (System.currentTimeMillis() - beginSigtime), 1);
            }
            return builder.build();
        } else {
            return request;
        }
    }

    private Request.Builder buildSignedRequest(Request request) {
        // Two user records, the passport user and the EPassport user, are read and passed to both
        // the URL parameter and the auth header builders.
        PassportUser riskBizMapiConfigInfo = UserInfoUtils.getPassportUser(context);
        PassportUser riskCodes = UserInfoUtils.getEPassportUser(context);

        Request.Builder builder = null;
        // Common parameters go into the URL first and auth headers are added next. Only then is
        // the signature computed over builder.build(), so it covers the new URL and those headers.
        String url = RiskUrlUtils.appendCommonParams(context, request.url(), riskBizMapiConfigInfo, riskCodes);
        try {
            builder = request.newBuilder().url(url);
        } catch (Exception e) {
            return null;
        }

        Map<String, String> mapiGcHeader = RiskUrlUtils.buildAuthHeaders(context, false, request.headers(), riskBizMapiConfigInfo, riskCodes);
        if (mapiGcHeader != null && mapiGcHeader.size() > 0) {
            for (Map.Entry<String, String> entry : mapiGcHeader.entrySet()) {
                builder.addHeaders(entry.getKey(), entry.getValue());
            }
        }
        //add signature
        Map<String, String> headers = null;

        headers = SignatureUtils.signRequest(builder.build());

        if (headers != null && headers.size() > 0) {
            // An empty header map, or one whose mtgsig is empty, reports risk_sig_fail. The
            // builder is still returned, so the request goes out with whatever headers came back.
            if (TextUtils.isEmpty(headers.get("mtgsig"))) {
                RiskReporter.report("risk_sig_fail", 900, 0L, 100);
            }
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                builder.addHeaders(entry.getKey(), entry.getValue());
            }
        } else {
            RiskReporter.report("risk_sig_fail", 900, 0L, 100);
        }

        // 打印日志
        RiskMtLogger.log("common param", "url = " + url, true);
        // The log holds the final URL and both header maps merged into one string.
        RiskMtLogger.log("common param", "header = " + RiskUrlUtils.toParamString(mapiGcHeader, headers), true);

        return builder;
    }
}
