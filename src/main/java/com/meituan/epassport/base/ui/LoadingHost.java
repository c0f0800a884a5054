/*
 * Lets a component reach its host activity and show or hide a loading indicator.
 */
package com.meituan.epassport.base.ui;

import android.support.v4.app.FragmentActivity;

public interface LoadingHost {
    android.support.v4.app.FragmentActivity getFragmentActivity();

    void showLoading();
    void hideLoading();
}
