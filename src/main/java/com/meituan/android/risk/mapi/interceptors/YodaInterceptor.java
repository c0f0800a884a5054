package com.meituan.android.risk.mapi.interceptors;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dianping.dataservice.mapi.f;
import com.dianping.dataservice.mapi.g;
import com.dianping.dataservice.mapi.h;
import com.dianping.dataservice.mapi.interceptors.c;
import com.dianping.dataservice.mapi.utils.k;
import com.meituan.android.common.dfingerprint.DFPConfigs;
import com.meituan.android.common.dfingerprint.network.ContentType;
import com.meituan.android.risk.mapi.bean.MtsiResult;
import com.meituan.android.risk.mapi.monitor.report.RiskReporter;
import com.meituan.android.yoda.YodaConfirm;
import com.meituan.android.yoda.YodaResponseListener;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 此拦截器用来捕捉452和418
 */
public class YodaInterceptor implements c.e {
    private final Context context;
    private final int timeoutMs = 1000;
    /**
     * Holds each pending listener by request code until a yoda callback removes it. A repeated
     * code replaces the earlier entry.
     */
    HashMap<String, YodaResponseListener> yodaListeners;
    Handler mainHandler;

    public YodaInterceptor(Context context) {
        this.context = context;
        yodaListeners = new HashMap<>();
        mainHandler = new Handler(Looper.getMainLooper());
        k.b().a();
    }

    /**
     * Returns true for every 452 and 418 response; other statuses and unparsable responses return
     * false. For 452, nothing else happens unless both k.b().c() and mapiRequest.f() hold.
     */
    @Override
    public boolean a(h request, f mapiRequest, com.dianping.dataservice.f callback, g response) {
        if (null == response) {
            RiskReporter.reportWithUrl("risk_response_bad", 900, 0L, null != mapiRequest ?
                    mapiRequest.url() : "", 100);
            return false;
        }

        // A bad response is only reported here; processing continues.
        if (null == response.headers() || (response.b() >= 400 && null == response.a())) {
            RiskReporter.reportWithUrl("risk_response_bad", 900, 0L, null != mapiRequest ?
                    mapiRequest.url() : "", 100);
        }
        reportHttpError(response, null != mapiRequest ? mapiRequest.url() : "");

        MtsiResult result = parseMtsiResponse(response);
        if (result == null) {
            RiskReporter.report("risk_parse_mtsi_fail", 900, 0L, 100);
            return false;
        }

        if (result.statusCode == 452) {
            if (k.b().c() && mapiRequest.f()) {
                if (result.isSceneValid()) {
                    YodaResponseListener listener = createYodaListener(request, mapiRequest, callback, response);
                    YodaConfirm.interceptConfirm(context, result.requestCode, listener);
                    yodaListeners.put(result.requestCode, listener);
                } else {
                    RiskReporter.report("risk_parse_mtsi_fail", 900, 0L, 100);
                    callback.onRequestFailed(mapiRequest, response);
                }
            }
            return true;
        }

        // 418 needs isInterceptValid, while 452 needs isSceneValid. Either failing ends the
        // request through onRequestFailed with the original response.
        if (result.statusCode == 418) {
            if (result.isInterceptValid()) {
                YodaResponseListener listener = createYodaListener(request, mapiRequest, callback, response);
                YodaConfirm.interceptConfirm(context, result.requestCode, listener);
                yodaListeners.put(result.requestCode, listener);
            } else {
                RiskReporter.report("risk_parse_mtsi_fail", 900, 0L, 100);
                callback.onRequestFailed(mapiRequest, response);
            }
            return true;
        }

        return false;
    }

    private YodaResponseListener createYodaListener(h request, f mapiRequest, com.dianping.dataservice.f callback, g response) {
        //noinspection UnnecessaryLocalVariable
        YodaResponseListener listener = new YodaListenerImpl(this, request, mapiRequest, callback, response);
        return listener;
    }

    /**
     * 解析mapi接口的响应码、headers和json格式内容，得到yoda校验信息
     *
     * @param response
     * @return
     */
    private MtsiResult parseMtsiResponse(g response) {

        MtsiResult result = new MtsiResult();
        // For 452 the body is read as JSON. A JSONException leaves the fields already set, so the
        // result is never null on this path.
        result.statusCode = response.b();
        if (response.b() == 452) {
            try {
                JSONObject jsonObject = new JSONObject(response.message().b());
                JSONObject customData = jsonObject.optJSONObject("customData");
                result.requestCode = customData.optString("requestCode");
                result.code = jsonObject.getInt("code");
            } catch (JSONException e) {
            }
        } else {
            try {
                String contentType = null;
                String ckppiYodaCheck = "";
                // Header names compare case-insensitively, and the last matching header wins. The
                // result is parsed only if sec-yoda-check is "true" and Content-Type is absent or
                // JSON; otherwise only statusCode is set.
                List<com.dianping.apache.http.a> headerset = response.headers();
                if (headerset != null) {
                    for (com.dianping.apache.http.a header : headerset) {
                        if (header == null) {
                            continue;
                        }
                        if (header.getName().equalsIgnoreCase("sec-yoda-check")) {
                            ckppiYodaCheck = header.getValue();
                        }
                        if (header.getName().equalsIgnoreCase("Content-Type")) {
                            contentType = header.getValue();
                        }
                    }
                }
                //不存在yoda标识，直接返回
                if (!ckppiYodaCheck.equalsIgnoreCase("true")) {
                    return result;
                    //非json类型，则直接返回
                } else if (!TextUtils.isEmpty(contentType) && !contentType.contains(DFPConfigs.getContentType(ContentType.application_json))) {
                    return result;
                } else {
                    // A null here reaches a(), which reports risk_parse_mtsi_fail and returns
                    // false.
                    result = MtsiResult.parse(response.message().b());
                    if (result != null) {
                        result.statusCode = response.b();
                    }
                }
            } catch (Exception e) {

            }
        }
        return result;
    }

    private void reportHttpError(g response, String url) {
        if (null == response) {
            return;
        }
        int httpStatusCode = response.b();
        // Only these five status codes are reported, together with the request URL.
        if (httpStatusCode == 302 || httpStatusCode == 403 || httpStatusCode == 414
                || httpStatusCode == 418 || httpStatusCode == 431) {
            RiskReporter.reportWithUrl("risk_http_error_code", response.b(), 0L, url, 100);
        }
    }
}
