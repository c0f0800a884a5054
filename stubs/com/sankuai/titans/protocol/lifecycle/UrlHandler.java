// Stand-in for the web container's plugin protocol: a plugin's look at a url its page goes to.
package com.sankuai.titans.protocol.lifecycle;

import com.sankuai.titans.protocol.context.PageContext;

public interface UrlHandler {
    /** True when the plugin took the url over, so the page does not load it. */
    boolean handleUrl(PageContext pageContext, UrlRequest request);
}
