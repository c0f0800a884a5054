package com.sankuai.meituan.android.knb.listener;

/**
 * A page listener the host may set; the web container keeps it for its page.
 */
public interface TitleChangeListener {
}
