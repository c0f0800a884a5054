package com.sankuai.meituan.android.knb.listener;

import android.webkit.ConsoleMessage;

/**
 * 自定义WebChromeClient的回调
 */
public interface OnWebChromeClientListener {
    /**
     * 添加控制台输出回调
     */
    boolean onConsoleMessage(ConsoleMessage consoleMessage);
}
