package com.sankuai.meituan.android.knb.listener;

/**
 * Hears the title a page reports.
 */
public interface TitleListener {
    void onReceivedTitle(String title);
}
