/*
 * Generic view contract: hide loading, receive a result of type T, and expose the hosting
 * activity, whose signature a support fragment already satisfies.
 */
package com.meituan.epassport.base;

import android.support.v4.app.FragmentActivity;

/**
 * view接口
 */
public interface BaseView<T> {

    /**
     * 隐藏loadingview
     */
    void hideLoading();

    void showData(T t);

    FragmentActivity getActivity();
}
