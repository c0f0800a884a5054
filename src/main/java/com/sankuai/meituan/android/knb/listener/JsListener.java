package com.sankuai.meituan.android.knb.listener;

/**
 * Lets the host rewrite each web url before the page loads it.
 */
public interface JsListener {
    String processUrl(String url);
}
