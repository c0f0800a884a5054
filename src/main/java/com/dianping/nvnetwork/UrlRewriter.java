package com.dianping.nvnetwork;

/**
 * Sends a request to a mock server: its address keeps path and query under the mock base URL, and
 * the original scheme and host go along in headers. Pictures are not redirected.
 */
class UrlRewriter {

    static Request rewrite(Request request, String baseUrl) {
        String url = request.url();
        int schemeEnd = url.indexOf("://");
        int hostEnd = schemeEnd < 0 ? -1 : url.indexOf('/', schemeEnd + 3);
        if (hostEnd < 0) {
            return request;
        }
        String rawPath = url.substring(hostEnd + 1);
        String path = rawPath.split("\\?")[0];
        if (path.endsWith(".jpg") || path.endsWith(".png")) {
            return request;
        }
        return request.newBuilder()
                .url(baseUrl + (baseUrl.endsWith("/") ? "" : "/") + rawPath)
                .addHeaders("MKOriginHost", url.substring(schemeEnd + 3, hostEnd))
                .addHeaders("MKScheme", url.substring(0, schemeEnd))
                .addHeaders("MKUnionId", NVGlobal.unionid())
                .ipUrl(null)
                .build();
    }
}
