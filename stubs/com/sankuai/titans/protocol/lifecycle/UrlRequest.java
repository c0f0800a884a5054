// Stand-in for the web container's plugin protocol: a url the page goes to.
package com.sankuai.titans.protocol.lifecycle;

public class UrlRequest {
    private final String url;

    public UrlRequest(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
