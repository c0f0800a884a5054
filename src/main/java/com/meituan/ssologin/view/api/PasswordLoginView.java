/*
 * Password login callbacks: warning and info messages, a login failure and a general error, each
 * carrying an int with a message, and success.
 */
package com.meituan.ssologin.view.api;

import com.meituan.ssologin.entity.response.LoginResponse;
import com.meituan.ssologin.retrofit.IBaseView;

public interface PasswordLoginView extends IBaseView {

    void showWarning(String message);

    void showInfo(String message);

    void onLoginFailed(int st, String s);

    void onLoginSuccess(LoginResponse rsp);

    void onError(int i, String throwable);
}
