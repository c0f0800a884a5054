// Stand-in for the web container's plugin protocol: a plugin hands its page hooks to the page that
// hosts it.
package com.sankuai.titans.protocol.lifecycle;

public interface LifecycleCallback {
    /** What the plugin does with a url the page goes to; null for nothing. */
    UrlHandler getUrlHandler();

    ActivityListener getActivityListener();
}
