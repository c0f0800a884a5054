/*
 * Logout screen callbacks: an error or warning message, and onFinish when done.
 */
package com.meituan.ssologin.view.api;

import com.meituan.ssologin.retrofit.IBaseView;

public interface LogoutView extends IBaseView {
    void showError(String message);

    void showWarning(String message);

    void onFinish();
}
