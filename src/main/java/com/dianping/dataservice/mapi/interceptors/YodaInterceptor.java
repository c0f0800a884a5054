/*
 * Decides whether a finished response needs a Yoda confirmation step and, if so, takes over
 * reporting to the callback. With risk handling enabled, the decision is delegated entirely to the
 * risk library's filter. Otherwise a 452 or 418 response whose JSON body carries 406 starts
 * YodaConfirm.interceptConfirm, and the listener either re-executes the original request or
 * reports the original response as failed. Returning true means this filter has consumed the
 * response; false leaves it to other handling.
 */
package com.dianping.dataservice.mapi.interceptors;

import android.content.Context;

import com.dianping.dataservice.mapi.ApiRequest2;
import com.dianping.dataservice.mapi.MApiRequest;
import com.dianping.dataservice.mapi.MApiResponse;
import com.dianping.dataservice.mapi.utils.MApiConfig;
import com.dianping.dataservice.MApiCallback;
import com.meituan.android.yoda.YodaConfirm;
import com.meituan.android.yoda.YodaResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

public class YodaInterceptor implements InterceptorManager.RequestFilter {
    private final Context context;

    private final InterceptorManager.RequestFilter riskInterceptor;

    public YodaInterceptor(Context context) {
        this.context = context;
        riskInterceptor = new com.meituan.android.risk.mapi.interceptors.YodaInterceptor(context);
    }

    /**
     * On a confirmed check the same request runs again with the same callback, so the retry's
     * result reaches the caller; cancel or error reports the response that triggered the check.
     */
    private YodaResponseListener createYodaListener(final ApiRequest2 request, final MApiRequest mapiRequest,
                                                    final MApiCallback callback, final MApiResponse mApiResponse) {
        return new YodaResponseListener() {
            @Override
            public void onYodaResponse(String requestCode, String responseCode) {
                request.exec(mapiRequest, callback);
            }

            @Override
            public void onCancel(String requestCode) {
                callback.onRequestFailed(mapiRequest, mApiResponse);
            }

            @Override
            public void onError(String requestCode, com.meituan.android.yoda.retrofit.Error error) {
                callback.onRequestFailed(mapiRequest, mApiResponse);
            }
        };
    }

    @Override
    public boolean accept(ApiRequest2 request, MApiRequest mapiRequest, MApiCallback callback, MApiResponse mApiResponse) {
        if (MApiConfig.getInstance().isRiskEnabled()) {
            return riskInterceptor.accept(request, mapiRequest, callback, mApiResponse);
        } else if (mApiResponse.statusCode() == 452
                && MApiConfig.getInstance().isYodaInterceptEnabled()
                && mapiRequest.isYodaEnabled()) {
            // 452时解析返回内容，code为406时调用Yoda的interceptConfirm
            try {
                // The 452 branch also needs the global Yoda switch and the request's own flag; the
                // body must hold a customData object and an integer code, e.g.
                // {"code":406,"customData":{"requestCode":"r1"}} starts the check with r1, while
                // any other code fails the request.
                JSONObject jsonObject = new JSONObject(mApiResponse.message().content());
                JSONObject customData = jsonObject.getJSONObject("customData");
                String reqCode = customData.optString("requestCode");
                int code = jsonObject.getInt("code");
                if (code == 406) {
                    YodaConfirm.interceptConfirm(context, reqCode, createYodaListener(request, mapiRequest, callback, mApiResponse));
                } else {
                    callback.onRequestFailed(mapiRequest, mApiResponse);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                callback.onRequestFailed(mapiRequest, mApiResponse);
            }

            // Every path of this branch has either called the callback or handed it to the
            // listener, so the response counts as handled.
            return true;
        } else if (mApiResponse.statusCode() == 418) {
            // 418时解析返回内容，yodaCode为406时调用Yoda的interceptConfirm
            try {
                // Unlike the 452 branch, this one checks no config or request flag and reads
                // yodaCode instead of code; a missing customData or yodaCode throws JSONException
                // and fails the request.
                JSONObject jsonObject = new JSONObject(mApiResponse.message().content());
                JSONObject customData = jsonObject.getJSONObject("customData");
                String reqCode = customData.optString("requestCode");
                int code = jsonObject.getInt("yodaCode");
                if (code == 406) {
                    YodaConfirm.interceptConfirm(context, reqCode, createYodaListener(request, mapiRequest, callback, mApiResponse));
                } else {
                    callback.onRequestFailed(mapiRequest, mApiResponse);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                callback.onRequestFailed(mapiRequest, mApiResponse);
            }

            return true;
        }

        return false;
    }
}
