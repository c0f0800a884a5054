package com.meituan.android.mtnb.basicBusiness.webview;

/**
 * Applies a page's changes to its web view screen.
 */
public interface OnWebviewChangedListener {
    void onScrollEnableChanged(int enable);

    void onStatusBarStyleChanged(int style);

    void onNavigationBarHidden(int flag);

    void onBouncesEnableChanged(int enable);

    void onBackgroundColorChange(int color);
}
