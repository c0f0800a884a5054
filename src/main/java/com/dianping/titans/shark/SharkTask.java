/*
 * Runs an HTTP request described by the JS handler's argument JSON through a shared Retrofit
 * instance and reports the result back to that same handler. startShark first checks that the
 * shark module and its raw call factory exist. It then reads url, method, contentType,
 * withCredentials and data, optionally attaches the WebView cookies stored for the url, and
 * enqueues either a GET or a POST. The inner callback builds a JSON object holding responseText,
 * status, statusText and responseHeader, wraps it under "res", and then copies any Set-Cookie
 * headers into the WebView cookie store. Errors reach the page through jsCallback with a negative
 * code.
 */
package com.dianping.titans.shark;

import android.text.TextUtils;
import android.webkit.CookieManager;

import com.dianping.titans.js.jshandler.BaseJsHandler;
import com.dianping.titans.utils.CookieUtil;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Callback;
import com.sankuai.meituan.retrofit2.Header;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.Retrofit;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpCookie;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class SharkTask {

    private final BaseJsHandler jsHandler;

    /**
     * A null handler is rejected here, so every later use of jsHandler can skip null checks.
     */
    public SharkTask(BaseJsHandler jsHandler) {
        if (jsHandler == null) {
            throw new NullPointerException("jsHandler cannot be null");
        }
        this.jsHandler = jsHandler;
    }

    public void startShark() {
        if (!canShark()) {
            jsCallback(-1, "nv environment not prepare");
        } else {
            String contentType;
            String data;
            final String url = jsHandler.jsBean().argsJson.optString("url");
            // Only a case-insensitive "post" selects POST; any other value, such as "PUT" or
            // "delete", is sent as a GET.
            String method = jsHandler.jsBean().argsJson.optString("method", "get");
            contentType = jsHandler.jsBean().argsJson.optString("contentType", "text/plain");
            // the timeout argument is read but not applied to the request
            jsHandler.jsBean().argsJson.optInt("timeout");
            boolean withcredentials = jsHandler.jsBean().argsJson.optBoolean("withCredentials", false);
            data = jsHandler.jsBean().argsJson.optString("data");

            if (TextUtils.isEmpty(url)) {
                jsCallback(-1, "url is empty");
            } else {
                Retrofit retrofit = SharkRetrofit.getInstance().getRetrofit();
                SharkApi sharkApi = retrofit.create(SharkApi.class);
                Callback<ResponseBody> callback = new SharkCallbackImpl();
                // Without withCredentials the empty string is sent as the cookie value, so a
                // request never carries stored WebView cookies by default.
                String cookie = "";
                if (withcredentials) {
                    cookie = getCookieString(url);
                }
                if ("post".equalsIgnoreCase(method)) {
                    // A content type such as "application/json; charset=utf-8" matches here
                    // because any type containing "json" qualifies. Its data is parsed into a
                    // JSONObject before sending. Missing data defaults to "", which fails to
                    // parse, so no request is made and -1 is reported instead.
                    if (!TextUtils.isEmpty(contentType) && contentType.toLowerCase().contains("json")) {
                        try {
                            JSONObject js = new JSONObject(data);
                            sharkApi.doPost(url, contentType, cookie, js).enqueue(callback);
                        } catch (JSONException ignore) {
                            jsCallback(-1, "data is not valid json");
                        }
                    } else {
                        // Non-JSON content types send data as the raw string, which may be empty.
                        sharkApi.doPost(url, contentType, cookie, data).enqueue(callback);
                    }

                } else {
                    sharkApi.doGet(url, cookie).enqueue(callback);
                }
            }
        }
    }

    private boolean canShark() {
        return SharkManager.getSharkModule() != null && SharkManager.getSharkModule().getRawCallFactory() != null;
    }

    private void jsCallback(int errorCode, String errorMsg) {
        jsHandler.jsCallbackError(errorCode, errorMsg);
    }

    private String getCookieString(String url) {
        CookieManager cookieManager = CookieManager.getInstance();
        String cookieString = cookieManager.getCookie(url);
        return cookieString;
    }

    /**
     * Copies the stream in 512-byte chunks until read returns -1 and decodes the bytes with the
     * platform default charset. A null stream yields "". An IOException yields null, which
     * onResponse reports as a read error.
     */
    private String inputStreamToString(InputStream stream) {
        String str = "";
        if (stream != null) {
            byte[] bytes = new byte[512];
            ByteArrayOutputStream bao = new ByteArrayOutputStream();
            try {
                while (true) {
                    int length = stream.read(bytes);
                    if (length != -1) {
                        bao.write(bytes, 0, length);
                    } else {
                        return bao.toString();
                    }
                }
            } catch (IOException ignore) {
                return null;
            }
        }
        return str;
    }


    private class SharkCallbackImpl implements Callback<ResponseBody> {

        @Override
        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            if (response != null) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject();
                    ResponseBody body = response.body();
                    if (body != null) {
                        // Only a declared length above 1,048,576 bytes is rejected. For example, a
                        // length of 2,000,000 gives -501, while a length of -1 passes the check
                        // and the body is read in full.
                        if (body.contentLength() > 1024 * 1024) {
                            jsCallback(-501, "response size over 1MB");
                            return;
                        } else {
                            String responseText = inputStreamToString(body.source());
                            if (responseText == null) {
                                jsCallback(-500, "read response error");
                                return;
                            }
                            jsonObject.put("responseText", responseText);
                        }
                    } else {
                        jsonObject.put("responseText", "");
                    }
                    jsonObject.put("status", response.code());
                    jsonObject.put("statusText", "");
                    // Header names become JSON keys (see convertHeadersToMap).
                    jsonObject.put("responseHeader", convertHeadersToMap(response.headers()));
                    JSONObject result = new JSONObject();
                    result.put("res", jsonObject);
                    jsHandler.jsCallback(result);

                    // Cookies are stored only after the page has received the response, so a
                    // script that reads cookies immediately in its callback may not see them yet.
                    if (response.headers() != null && response.headers().size() > 0) {
                        for (Header header : response.headers()) {
                            String key = header.getName();
                            if (TextUtils.equals("set-cookie", key.toLowerCase())) {
                                setCookie(header.getValue());
                            }
                        }
                    }

                } catch (Exception e) {
                    jsCallback(-500, e.getMessage());
                } finally {
                    ResponseBody closingBody = response.body();
                    if (closingBody != null) {
                        try {
                            closingBody.close();
                        } catch (Exception ignore) {
                        }
                    }
                }
            } else {
                jsCallback(-500, "network error");
            }

        }

        @Override
        public void onFailure(Call<ResponseBody> call, Throwable t) {
            // The throwable is discarded, so every transport failure looks the same to the page.
            jsCallback(-1, "internal error");
        }
    }


    private void setCookie(String cookie) {
        if (!TextUtils.isEmpty(cookie)) {
            List<HttpCookie> cookies = null;
            try {
                // If parsing throws, cookies stays null and null is still passed on to CookieUtil.
                cookies = HttpCookie.parse(cookie);
            } catch (Exception ignore) {
            }
            CookieUtil.setWebViewCookiesForShark(cookies);
        }
    }


    private JSONObject convertHeadersToMap(List<Header> headers) {
        JSONObject result = new JSONObject();
        if (headers != null && headers.size() > 0) {
            for (Header header : headers) {
                try {
                    // JSONObject.put replaces an existing key, so for repeated header names such
                    // as two Set-Cookie headers only the last value appears in responseHeader.
                    result.put(header.getName(), header.getValue());
                } catch (JSONException ignore) {
                }
            }
        }
        return result;
    }

}
