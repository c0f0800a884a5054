package com.meituan.ssologin.retrofit;

/**
 * A screen that shows progress while a request runs; RxHelper shows it on subscribe and hides it
 * on the result or the error.
 */
public interface IBaseView {
    void showProgress();

    void hideProgress();

    void needDegraded();
}
