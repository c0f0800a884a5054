// Stand-in for the web container's plugin protocol: the url handler a plugin writes.
package com.sankuai.titans.protocol.lifecycle;

public abstract class UrlRequestHandler implements UrlHandler {
}
