/*
 * Response filter that turns risk-control challenges into a verification flow followed by a retry.
 * accept parses the response into a YodaResult2. For a 452, the fields come from the JSON body's
 * customData.requestCode and code. For other statuses, the body is parsed only when a
 * sec-yoda-check header equals true and the content type is absent or contains the JSON type. A
 * 418, or a 452 when both Yoda switches are on, is consumed. If confirmation is required,
 * YodaConfirm.interceptConfirm starts with a YodaListenerImpl stored by request code; otherwise
 * the callback fails at once.
 */
package com.meituan.android.risk.mapi.interceptors;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dianping.dataservice.MApiCallback;
import com.dianping.dataservice.mapi.ApiRequest2;
import com.dianping.dataservice.mapi.MApiRequest;
import com.dianping.dataservice.mapi.MApiResponse;
import com.dianping.dataservice.mapi.interceptors.InterceptorManager;
import com.dianping.dataservice.mapi.utils.MApiConfig;
import com.meituan.android.common.dfingerprint.DFPConfigs;
import com.meituan.android.common.dfingerprint.network.ContentType;
import com.meituan.android.risk.mtretrofit.bean.YodaResult2;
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
public class YodaInterceptor implements InterceptorManager.RequestFilter {
    private final Context context;
    private final int timeoutMs = 1000;
    /**
     * Pending verification listeners keyed by request code. YodaListenerImpl removes its entry on
     * cancel, error or success.
     */
    HashMap<String, YodaResponseListener> yodaListeners;
    /**
     * This handler is bound to the main looper, and YodaListenerImpl posts the delayed retry on
     * it.
     */
    Handler mainHandler;

    public YodaInterceptor(Context context) {
        this.context = context;
        yodaListeners = new HashMap<>();
        mainHandler = new Handler(Looper.getMainLooper());
        MApiConfig.getInstance().isRiskEnabled();
    }

    /**
     * Returns true for every 418 response, and for a 452 when both isYodaInterceptEnabled and
     * mapiRequest.isYodaEnabled() hold; other responses return false, so the caller fails them.
     */
    @Override
    public boolean accept(ApiRequest2 request, MApiRequest mapiRequest, MApiCallback callback, MApiResponse response) {
        // A null response is reported as risk_response_bad and left unhandled by returning false.
        if (null == response) {
            RiskReporter.reportWithUrl("risk_response_bad", 900, 0L, null != mapiRequest ?
                    mapiRequest.url() : "", 100);
            return false;
        }

        // Missing headers, or a status of 400 or more without an error object, are reported as
        // risk_response_bad, but processing continues.
        if (null == response.headers() || (response.statusCode() >= 400 && null == response.error())) {
            RiskReporter.reportWithUrl("risk_response_bad", 900, 0L, null != mapiRequest ?
                    mapiRequest.url() : "", 100);
        }
        reportHttpError(response, null != mapiRequest ? mapiRequest.url() : "");

        // The result is null only when YodaResult2.parse returns null. Such a response is reported
        // and left to the caller.
        YodaResult2 result = parseMtsiResponse(response);
        if (result == null) {
            RiskReporter.report("risk_parse_mtsi_fail", 900, 0L, 100);
            return false;
        }

        // A 452 with either switch off does not return here. It falls past the 418 check and ends
        // in false.
        if (result.httpCode == 452) {
            if (MApiConfig.getInstance().isYodaInterceptEnabled() && mapiRequest.isYodaEnabled()) {
                if (result.isConfirmRequired()) {
                    YodaResponseListener listener = createYodaListener(request, mapiRequest, callback, response);
                    YodaConfirm.interceptConfirm(context, result.requestCode, listener);
                    // The listener is kept under result.requestCode so YodaListenerImpl can remove
                    // it when verification ends.
                    yodaListeners.put(result.requestCode, listener);
                } else {
                    RiskReporter.report("risk_parse_mtsi_fail", 900, 0L, 100);
                    callback.onRequestFailed(mapiRequest, response);
                }
                return true;
            }
        }

        // A 418 is handled regardless of the Yoda switches.
        if (result.httpCode == 418) {
            if (result.isConfirmRequired()) {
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

    private YodaResponseListener createYodaListener(ApiRequest2 request, MApiRequest mapiRequest, MApiCallback callback, MApiResponse response) {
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
    private YodaResult2 parseMtsiResponse(MApiResponse response) {

        // httpCode is always set from the response. The other fields are filled only as far as
        // parsing gets.
        YodaResult2 result = new YodaResult2();
        result.httpCode = response.statusCode();
        if (response.statusCode() == 452) {
            try {
                // getJSONObject and getInt throw on a missing key, but optString does not.
                // Example: a body with customData.requestCode but no code keeps the request code
                // and leaves yodaCode unset.
                JSONObject jsonObject = new JSONObject(response.message().content());
                JSONObject customData = jsonObject.getJSONObject("customData");
                result.requestCode = customData.optString("requestCode");
                result.yodaCode = jsonObject.getInt("code");
            } catch (JSONException e) {
            }
        } else {
            try {
                String contentType = null;
                String ckppiYodaCheck = "";
                List<com.dianping.apache.http.NameValuePair> headerset = response.headers();
                if (headerset != null) {
                    for (com.dianping.apache.http.NameValuePair header : headerset) {
                        if (header == null) {
                            continue;
                        }
                        // Header names are matched case-insensitively, and a later duplicate
                        // header overwrites an earlier value.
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
                    // Example: a 418 without sec-yoda-check set to true returns a result holding
                    // only the status code.
                    return result;
                    //非json类型，则直接返回
                } else if (!TextUtils.isEmpty(contentType) && !contentType.contains(DFPConfigs.getContentType(ContentType.application_json))) {
                    return result;
                } else {
                    result = YodaResult2.parse(response.message().content());
                    if (result != null) {
                        // The status is copied again because YodaResult2.parse builds a new object
                        // from the body alone.
                        result.httpCode = response.statusCode();
                    }
                }
            } catch (Exception e) {

            }
        }
        return result;
    }

    private void reportHttpError(MApiResponse response, String url) {
        if (null == response) {
            return;
        }
        int httpStatusCode = response.statusCode();
        // Only these five status codes are reported, with the status code itself as the reported
        // value.
        if (httpStatusCode == 302 || httpStatusCode == 403 || httpStatusCode == 414
                || httpStatusCode == 418 || httpStatusCode == 431) {
            RiskReporter.reportWithUrl("risk_http_error_code", response.statusCode(), 0L, url, 100);
        }
    }
}
