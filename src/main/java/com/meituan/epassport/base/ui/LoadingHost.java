package com.meituan.epassport.base.ui;

import android.support.v4.app.f;

public interface LoadingHost {
    f getFragmentManager2();

    void showLoading();
    void hideLoading();
}
