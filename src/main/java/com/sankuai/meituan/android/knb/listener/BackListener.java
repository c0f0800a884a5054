package com.sankuai.meituan.android.knb.listener;

/**
 * Hears a page's request to go back.
 */
public interface BackListener {
    void onBack();
}
