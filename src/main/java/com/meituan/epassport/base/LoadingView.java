/*
 * Contract for a view that can show or hide, dismiss and release a loading indicator.
 */
package com.meituan.epassport.base;

public interface LoadingView {
    void setLoadingVisible(boolean visible);
    void dismissLoading();
    void onDestroy();
}
