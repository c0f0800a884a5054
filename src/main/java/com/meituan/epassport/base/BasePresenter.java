package com.meituan.epassport.base;

/**
 * A presenter that releases its requests when its view goes away.
 */
public interface BasePresenter {
    void onDestroy();
}
