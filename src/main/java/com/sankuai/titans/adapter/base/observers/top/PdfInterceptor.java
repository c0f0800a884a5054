/*
 * Serves PDF files for one viewer page by fetching them natively. interceptRequest records, on
 * each main-frame request, whether the page is that viewer. For later subresource requests to the
 * file host that end in ".pdf", it downloads the URL from the "url" query parameter through
 * ProxyHttpUtils. It returns that download as a WebResourceResponse with a wildcard CORS header.
 * Returning null leaves the request to the WebView.
 */
package com.sankuai.titans.adapter.base.observers.top;

import android.net.Uri;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import com.sankuai.meituan.retrofit2.raw.RawResponse;
import com.sankuai.titans.protocol.utils.proxy.ProxyHttpUtils;
import com.sankuai.titans.protocol.utils.proxy.ProxyResponse;

import java.util.Map;

/**
 * 处理pdf预览
 */
public class PdfInterceptor {
    /**
     * Set on each main-frame request and read by every later subresource request of the singleton;
     * it starts false, so nothing is intercepted before a viewer page loads.
     */
    private boolean pdfViewerActive = false;

    private PdfInterceptor() {
    }

    private static class InstanceHolder {
        public static final PdfInterceptor INSTANCE = new PdfInterceptor();
    }

    public static PdfInterceptor getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public WebResourceResponse interceptRequest(WebResourceRequest webResourceRequest) {
        if (webResourceRequest != null) {
            Uri uri = webResourceRequest.getUrl();
            String url = uri.toString();
            if (webResourceRequest.isForMainFrame()) {
                pdfViewerActive = !TextUtils.isEmpty(url) && url.startsWith("https://static.cdn.example/bs/mbs-pages/master/pdf-viewer.html");
            } else {
                // Example: with the viewer open, a request to the file host ending in ".pdf" whose
                // query holds url=X is answered with the body fetched from X.
                if (pdfViewerActive && !TextUtils.isEmpty(url) && url.startsWith("https://portal.files.example") && url.endsWith(".pdf")) {
                    String realUrl = uri.getQueryParameter("url");
                    if (!TextUtils.isEmpty(realUrl)) {
                        RawResponse rawResponse = null;
                        try {
                            rawResponse = ProxyHttpUtils
                                    .executeRequest(null, realUrl, "GET", null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (ProxyHttpUtils.isSuccessful(rawResponse)) {
                            ProxyResponse proxyResponse = ProxyHttpUtils.buildResponse(rawResponse);
                            Map<String, String> headers = proxyResponse.getHeaders();
                            // The wildcard Access-Control-Allow-Origin header lets the viewer
                            // page's script read the response across origins.
                            headers.put("Access-Control-Allow-Origin", "*");
                            WebResourceResponse response = null;
                            try {
                                // If building the response throws, null is returned, the same as
                                // not intercepting.
                                response = new WebResourceResponse(proxyResponse.getMimeType(), "UTF-8", rawResponse.code(), rawResponse.reason(), headers, rawResponse.body().byteStream());
                            } catch (Exception ignored) {
                            }
                            return response;
                        }
                    }
                }
            }
        }
        return null;
    }
}
