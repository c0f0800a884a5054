package com.meituan.android.mtnb.basicBusiness.webview;

import android.graphics.Bitmap;

/**
 * Sets the title bar's left button as a page asks.
 */
public interface OnLLButtonListener {
    void onLLButton(Bitmap icon, SetLLButtonCommand.LLButtonNotifier notifier);

    void onLLButton(String text, String icon, int disable, SetLLButtonCommand.LLButtonNotifier notifier);

    void onLLGoBack(SetLLButtonCommand.LLButtonNotifier notifier);
}
