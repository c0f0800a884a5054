/*
 * Splits a WebView resource request into what a proxy needs: headers, a body carried in the
 * X-TitansX-Body header, the content type and a flag. One pass over the header map picks these out
 * and edits the map as it goes. A second step adds a cookie from the adapter when the request
 * carried none. The same edited map is then returned as the info's headers.
 */
package com.sankuai.titans.protocol.utils.proxy;

import android.net.Uri;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.webkit.WebResourceRequest;

import com.sankuai.titans.protocol.webadapter.WebCookieAdapter;

import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

public final class WebRequestParser {

    /**
     * Limited to API 21 and up, where WebResourceRequest exists. When the matching headers are
     * absent, the defaults are a text/plain MIME type, an empty body and a false flag.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static ProxyRequestInfo parseRequest(WebResourceRequest request, WebCookieAdapter cookieAdapter) {
        Map<String, String> requestHeaders = request.getRequestHeaders();
        boolean needCookie = true;
        String mimeType = "text/plain";
        String requesedHeaders;
        String body = "";
        boolean bodyHeaderPresent = false;

        for (Iterator<Map.Entry<String, String>> iterator = requestHeaders.entrySet().iterator(); iterator.hasNext(); ) {
            Map.Entry<String, String> entry = iterator.next();
            String key = entry.getKey();
            int index;
            int requesedHeadersLen;
            // A Cookie header in any letter case means the adapter is not asked for one.
            if ("Cookie".equalsIgnoreCase(key)) {
                needCookie = false;
            } else if ("X-TitansX-Body".equalsIgnoreCase(key)) {
                body = Uri.decode(entry.getValue());
                iterator.remove();
            } else if ("Access-Control-Request-Headers".equalsIgnoreCase(key)) {
                requesedHeaders = entry.getValue();
                if (TextUtils.isEmpty(requesedHeaders)) {
                    continue;
                }

                // Strip the body header from the list of requested headers
                requesedHeaders = requesedHeaders.toLowerCase().replaceAll("\\s*", "");
                // With whitespace removed, "Content-Type, X-TitansX-Body" becomes
                // "content-type,x-titansx-body", and the name is found at index 13.
                index = requesedHeaders.indexOf("X-TitansX-Body".toLowerCase(Locale.ROOT));
                if (index == -1) {
                    continue;
                }

                requesedHeadersLen = requesedHeaders.length();
                // A list holding only this name loses the whole entry rather than keeping an empty
                // value.
                if (requesedHeadersLen == "X-TitansX-Body".length()) {
                    iterator.remove();
                } else {
                    String remainingHeaders;
                    // Each case cuts the name plus one adjacent comma. "x-titansx-body,accept"
                    // leaves "accept". At the end, index 13 plus length 14 equals 27, leaving
                    // "content-type". In the middle, "a,x-titansx-body,b" leaves "a,b".
                    if (index == 0) {
                        remainingHeaders = requesedHeaders.substring("X-TitansX-Body".length() + 1);
                    } else if ("X-TitansX-Body".length() + index == requesedHeadersLen) {
                        remainingHeaders = requesedHeaders.substring(0, index - 1);
                    } else {
                        remainingHeaders = requesedHeaders.substring(0, index - 1) + requesedHeaders.substring(index + "X-TitansX-Body".length(), requesedHeadersLen);
                    }

                    entry.setValue(remainingHeaders);
                }
                // The flag is set only when the name appears in this list, not when the body
                // header itself is sent.
                bodyHeaderPresent = true;
            } else if ("Content-Type".equalsIgnoreCase(key)) {
                // The Content-Type value is taken whole, parameters included.
                mimeType = entry.getValue();
            }
        }

        // The cookie is looked up by the full request URL and added only when the adapter returns
        // a non-empty string.
        if (needCookie) {
            String url = request.getUrl().toString();
            String cookie = cookieAdapter.getCookie(url);
            if (!TextUtils.isEmpty(cookie)) {
                requestHeaders.put("Cookie", cookie);
            }
        }

        ProxyRequestInfo proxyRequestInfo = new ProxyRequestInfo();
        proxyRequestInfo.bodyHeaderPresent = bodyHeaderPresent;
        proxyRequestInfo.body = body;
        proxyRequestInfo.mimeType = mimeType;
        proxyRequestInfo.headers = requestHeaders;

        return proxyRequestInfo;
    }
}
