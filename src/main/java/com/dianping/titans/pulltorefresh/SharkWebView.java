/*
 * Loads qualifying HTTP(S) pages through a shark network stack instead of the WebView's own
 * loader, then shows the fetched HTML with loadDataWithBaseURL. Both loadUrl overloads call
 * useShark. It clears the URL's shark flag, and starts a LoadHtmlTask only when the URL is
 * whitelisted, the shark module and its raw call factory exist, the API level is above 18, and the
 * query has shark=1. Otherwise the normal WebView load runs. The task fetches in the background
 * with the WebView's cookies and User-Agent. It writes Set-Cookie headers back to the WebView and
 * falls back to a plain load when no body arrives.
 */
package com.dianping.titans.pulltorefresh;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.CookieManager;
import android.webkit.URLUtil;
import android.webkit.WebSettings;

import com.dianping.titans.TitansBaseWebManager;
import com.dianping.titans.shark.SharkManager;
import com.dianping.titans.shark.SharkRetrofit;
import com.dianping.titans.utils.CookieUtil;
import com.sankuai.meituan.retrofit2.Header;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.Retrofit;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpCookie;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class SharkWebView extends PullWebView {

    public SharkWebView(PullToRefreshWebView pullToRefreshWebView, Context context, AttributeSet attrs) {
        super(pullToRefreshWebView, context, attrs);
    }

    @Override
    public void loadUrl(String url) {
        // true means the task now owns this load, so the normal load is skipped.
        if (!useShark(url, null)) {
            super.loadUrl(url);
        }
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        if (!useShark(url, additionalHttpHeaders)) {
            super.loadUrl(url, additionalHttpHeaders);
        }
    }

    private boolean useShark(String url, Map<String, String> additionalHttpHeaders) {
        boolean isValidUrl = false;
        if (URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url)) {
            isValidUrl = true;
        }

        // Each http(s) load clears the start time and flag first, so an earlier load's values do
        // not carry over to a plain load.
        if (isValidUrl) {
            sharkStartTime = 0;
            putShark(url, false);
        }

        if (isValidUrl && TitansBaseWebManager.isInWhiteList(url) && SharkManager.getSharkModule() != null && SharkManager.getSharkModule().getRawCallFactory() != null && Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) { // url是否在白名单之内，且支持shark网络框架且版本号大于18
            try {
                Uri uri = Uri.parse(url);
                if (uri != null) {
                    String result = uri.getQueryParameter(SHARK);
                    // The shark parameter must equal "1" exactly; any other value, or none, falls
                    // through to the normal load.
                    if (!TextUtils.isEmpty(result) && TextUtils.equals(ENABLE_SHARK, result)) {
                        putShark(url, true);
                        LoadHtmlTask mLoadHtmlTask = new LoadHtmlTask();
                        mLoadHtmlTask.setUrl(url);
                        // A caller's header map is filled in place; a new one is made only when
                        // none was given.
                        if (additionalHttpHeaders == null) {
                            additionalHttpHeaders = new HashMap<>();
                        }
                        WebSettings setting = getSettings();
                        if (setting != null) {
                            additionalHttpHeaders.put("User-Agent", setting.getUserAgentString());
                        }
                        mLoadHtmlTask.setAdditionalHttpHeaders(additionalHttpHeaders);
                        mLoadHtmlTask.execute();
                        return true;
                    }
                }
            } catch (Exception e) {
                // Any parse or setup failure returns false, so the caller does the normal load.
                return false;
            }
        }
        return false;
    }

    @Override
    public void loadData(String data, String mimeType, String encoding) {
        // Data loads are dropped while isDestroy is set; onPostExecute reaches this path
        // asynchronously.
        if (!isDestroy) {
            super.loadData(data, mimeType, encoding);
        }
    }

    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        if (!isDestroy) {
            super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        }
    }

    /**
     * Empty values are skipped; a value HttpCookie cannot parse is handed on as a null list.
     */
    private void setCookie(String cookie) {
        if (!TextUtils.isEmpty(cookie)) {
            List<HttpCookie> cookies = null;
            try {
                cookies = HttpCookie.parse(cookie);
            } catch (Exception e) {
            }
            CookieUtil.setWebViewCookiesForShark(cookies);
        }
    }

    class LoadHtmlTask extends AsyncTask<Void, Void, String> {
        private String url;

        private Map<String, String> additionalHttpHeaders;

        void setUrl(String url) {
            this.url = url;
        }

        public void setAdditionalHttpHeaders(Map<String, String> additionalHttpHeaders) {
            this.additionalHttpHeaders = additionalHttpHeaders;
        }

        @Override
        protected String doInBackground(Void... params) {
            // Set on the worker thread as the fetch begins; read through getSharkStartTime.
            sharkStartTime = System.currentTimeMillis();
            String data = null;
            if (!TextUtils.isEmpty(url)) {
                Retrofit retrofit = SharkRetrofit.getInstance().getRetrofit();
                if (retrofit != null) {
                    // A missing Retrofit leaves data null, which onPostExecute turns into a normal
                    // load.
                    data = loadHtmlText(retrofit.create(LoadHtmlService.class), url, additionalHttpHeaders);
                }
            }
            return data;
        }

        @Override
        protected void onPostExecute(String data) {
            super.onPostExecute(data);
            if (TextUtils.isEmpty(data)) {
                // Fall back to a normal load when the shark request yields nothing
                SharkWebView.super.loadUrl(url);
            } else {
                // The page URL serves as both base and history URL, so relative links and back
                // navigation resolve against the real address.
                SharkWebView.this.loadDataWithBaseURL(url, data, "text/html; charset=utf-8", null, url);
            }
        }

        String loadHtmlText(LoadHtmlService service, String url, Map<String, String> additionalHttpHeaders) {
            if (service != null && !TextUtils.isEmpty(url)) {
                Response<ResponseBody> response = null;

                try {
                    if (additionalHttpHeaders == null) {
                        additionalHttpHeaders = new HashMap<>();
                    }
                    // Replaces any Cookie header the caller passed with the WebView's cookies for
                    // this URL.
                    additionalHttpHeaders.put("Cookie", formatCookie(url)); // 拼装Cookie
                    // Request failures are swallowed and leave response null, so null is returned.
                    response = service.getHtmlText(url, additionalHttpHeaders).execute();
                } catch (Exception e) {
                }

                if (response != null) {
                    if (response.headers() != null && response.headers().size() > 0) {
                        for (Header header : response.headers()) {
                            // The header name is compared case-insensitively, and every
                            // Set-Cookie header is applied.
                            if (TextUtils.equals("set-cookie", header.getName().toLowerCase())) {
                                setCookie(header.getValue());
                            }
                        }
                    }
                    if (response.body() != null) {
                        // The body is read in full, and convertInputStreamToStringUsingBytes
                        // closes the stream.
                        return convertInputStreamToStringUsingBytes(response.body().source());
                    }
                }
            }
            return null;
        }

        /**
         * Grows a byte array by each chunk read. Reads of 1000 then 500 bytes: the first fills the
         * initial 2048 array at 0, and the second grows it to 2548 and copies at offset 1000.
         * Bytes decode with the platform default charset. An IOException or OutOfMemoryError
         * yields null, and the stream is closed in every case.
         */
        private String convertInputStreamToStringUsingBytes(InputStream inputrStream) {
            String bodyTxt = null;
            if (inputrStream != null) {
                byte[] ioCacheBytes = new byte[2048];
                byte[] temp;
                int ioReadCount;
                byte[] data = new byte[2048];

                int dataHasReadCount = 0;
                try {
                    while ((ioReadCount = inputrStream.read(ioCacheBytes)) > 0) {
                        if (dataHasReadCount > 0) {
                            temp = new byte[data.length + ioReadCount];
                            System.arraycopy(data, 0, temp, 0, data.length);
                            data = temp;
                        }
                        System.arraycopy(ioCacheBytes, 0, data, dataHasReadCount, ioReadCount);
                        dataHasReadCount += ioReadCount;
                    }
                    bodyTxt = new String(data, 0, dataHasReadCount);
                } catch (IOException | OutOfMemoryError er) {
                } finally {
                    try {
                        inputrStream.close();
                    } catch (IOException e) {
                    }
                }
            }
            return bodyTxt;
        }

        /**
         * cookie拼装成String键值对 eg:xxx=yyy;zzz=qqq;
         *
         * @param url
         * @return
         */
        String formatCookie(String url) {
            // A missing CookieManager or no stored cookie gives an empty string, so the Cookie
            // header is never null.
            String cookie = null;
            CookieManager cookieManager = CookieManager.getInstance();
            if (cookieManager != null) {
                cookie = cookieManager.getCookie(url);
            }
            if (null == cookie) {
                cookie = "";
            }
            return cookie;
        }
    }
}
