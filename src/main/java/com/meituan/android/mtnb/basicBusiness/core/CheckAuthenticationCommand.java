/*
 * Decides whether the current page may use the bridge. A page whose host is in ValidDomainSet gets
 * an immediate success notification with status 10. Otherwise the message data is parsed with Gson
 * into nonce, timestamp, URL and signature and checked against the server on a thread pool, while
 * the command returns "checking..." with status 12. The server verdict, or an error with status 1,
 * reaches JS later through toNotify on a new status-10 result. The static classes are the
 * Gson-shaped request and response bodies.
 */
package com.meituan.android.mtnb.basicBusiness.core;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.meituan.android.interfaces.JsNativeBridge;
import com.meituan.android.interfaces.JsNativeCommandResult;
import com.meituan.android.mtnb.JsAbstractWebviewCodeCommand;
import com.meituan.android.mtnb.MTNB;
import com.meituan.android.mtnb.basicBusiness.core.service.CheckAuthorityAdapter;
import com.meituan.android.mtnb.checkauth.ValidDomainSet;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Callback;
import com.sankuai.meituan.retrofit2.Response;

import java.util.HashMap;
import java.util.Map;

public class CheckAuthenticationCommand extends JsAbstractWebviewCodeCommand {
    @Override
    protected Object onExecute(JsNativeCommandResult result) {
        JsNativeBridge jsBridge = getJsBridge();
        if (jsBridge != null) {
            WebView webView = jsBridge.getWebView();
            if (webView != null) {
                String url = webView.getUrl();
                // A null URL or a parse failure leaves uri null, so the page falls through to the
                // server check.
                Uri uri = null;
                try {
                    uri = Uri.parse(url);
                } catch (Exception e) {
                }
                if (uri != null) {
                    String host = uri.getHost();
                    // 合法域名直接返回鉴权成功
                    if (!TextUtils.isEmpty(host) && ValidDomainSet.isValidDomain(host)) {
                        // This path notifies and returns null, so valid-domain pages never reach
                        // the "checking..." return.
                        result.setStatus(10);
                        CheckAuthenticationResponse checkAuthenticationResponse = new CheckAuthenticationResponse();
                        CheckAuthenticationData checkAuthenticationData = new CheckAuthenticationData();
                        checkAuthenticationData.setResult(true);
                        checkAuthenticationResponse.setStatus(0);
                        checkAuthenticationResponse.setMessage("OK");
                        checkAuthenticationResponse.setData(checkAuthenticationData);
                        toNotify(result, checkAuthenticationResponse);
                        return null;
                    }
                }

            }
        }
        try {
            Gson gson = new Gson();
            // Empty data parses to null, which doCheck reports as "input null". A parse error
            // notifies failure at once, yet execution continues and still returns "checking..."
            // with status 12.
            CheckAuthentcationInput checkAuthentcationInput = gson.fromJson(message.getData(), CheckAuthentcationInput
                    .class);
            doCheck(checkAuthentcationInput);
        } catch (Exception e) {
            JsNativeCommandResult failResult = new JsNativeCommandResult();
            failResult.setStatus(10);
            onFailed(failResult, e.getMessage());
        }
        // Handlers skip status 12, so this interim return is not passed to JS by
        // CheckAuthenticationResponseHandler.
        result.setStatus(12);
        return "checking...";
    }

    // 异步请求鉴权接口并返回结果
    private void doCheck(final CheckAuthentcationInput input) {
        MTNB.ThreadPool threadPool = MTNB.ThreadPool.getInstance();
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                final CheckAuthentcationInput requestInput = input;
                if (requestInput != null) {
                    final JsNativeCommandResult result = new JsNativeCommandResult();
                    // Status 10 lets this later result pass handlers that skip status 12.
                    result.setStatus(10);
                    CheckAuthorityAdapter adapter = new CheckAuthorityAdapter();
                    // A ts missing from the JSON parses as 0 and is sent as "0"; a missing string
                    // field is put as null.
                    final Map<String, String> params = new HashMap<>();
                    params.put("noncestr", requestInput.getNonceStr());
                    params.put("ts", String.valueOf(requestInput.getTs()));
                    params.put("url", requestInput.getUrl());
                    params.put("sign", requestInput.getSign());
                    Call<Result> checkAuthority = adapter.getCheckAuthority(params);
                    checkAuthority.enqueue(new Callback<Result>() {
                        @Override
                        public void onResponse(Call<Result> call, Response<Result> response) {
                            // A non-successful HTTP status or an empty body is reported as "data
                            // null", not with the server's own error.
                            if (response == null || !response.isSuccessful() || response.body() == null) {
                                onFailed(result, "data null");
                            } else {
                                Result httpResult = response.body();
                                if (httpResult != null && httpResult.data != null) {
                                    CheckAuthenticationResponse checkAuthenticationResponse = new
                                            CheckAuthenticationResponse();
                                    CheckAuthenticationData checkAuthenticationData = new CheckAuthenticationData();
                                    // Only data.result carries the verdict; the outer status is 0
                                    // on this path whatever the server returned.
                                    checkAuthenticationData.setResult(httpResult.data.result);
                                    checkAuthenticationResponse.setStatus(0);
                                    checkAuthenticationResponse.setMessage("OK");
                                    checkAuthenticationResponse.setData(checkAuthenticationData);
                                    toNotify(result, checkAuthenticationResponse);
                                } else {
                                    onFailed(result, "data null");
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<Result> call, Throwable t) {
                            onFailed(result, t.getMessage());
                        }
                    });
                } else {
                    final JsNativeCommandResult result = new JsNativeCommandResult();
                    result.setStatus(10);
                    onFailed(result, "input null");
                }
            }
        });
    }

    /**
     * Prefixes the error text, so "timeout" becomes "http execute error: timeout", and sends
     * status 1 with no data.
     */
    private void onFailed(final JsNativeCommandResult result, String error) {
        CheckAuthenticationResponse checkAuthenticationResponse = new CheckAuthenticationResponse();
        checkAuthenticationResponse.setStatus(1);
        checkAuthenticationResponse.setMessage("http execute error: " + error);
        toNotify(result, checkAuthenticationResponse);
    }

    // 鉴权数据输入
    public static class CheckAuthentcationInput {
        String nonceStr;
        long ts;
        String url;
        String sign;

        public String getNonceStr() {
            return nonceStr;
        }

        public long getTs() {
            return ts;
        }

        public String getUrl() {
            return url;
        }

        public String getSign() {
            return sign;
        }
    }

    // 请求服务端的返回结果
    public static class Result {
        CheckAuthenticationData data;
    }


    // 鉴权结果返回数据实体
    public static class CheckAuthenticationData {
        boolean result;

        public boolean isResult() {
            return result;
        }

        public void setResult(boolean result) {
            this.result = result;
        }
    }

    // 鉴权结果返回值
    public static class CheckAuthenticationResponse {
        /**
         * Status 0 with data on success, 1 without data on failure.
         */
        int status;
        String message;
        CheckAuthenticationData data;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public CheckAuthenticationData getData() {
            return data;
        }

        public void setData(CheckAuthenticationData data) {
            this.data = data;
        }
    }
}
