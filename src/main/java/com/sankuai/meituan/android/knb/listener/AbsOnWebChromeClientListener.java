/*
 * Base listener whose console callback returns false, so subclasses override only what they need.
 */
package com.sankuai.meituan.android.knb.listener;

import android.webkit.ConsoleMessage;

/**
 * 方便委托类实现的抽象类
 */
public abstract class AbsOnWebChromeClientListener implements OnWebChromeClientListener {

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        return false;
    }
}
