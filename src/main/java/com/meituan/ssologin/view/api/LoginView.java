/*
 * Basic login screen contract: results, toasts, messages and hints, a loading state, code-sent and
 * error callbacks that carry an int and a string, and login success.
 */
package com.meituan.ssologin.view.api;

import com.meituan.ssologin.entity.response.LoginResponse;
import com.meituan.ssologin.retrofit.IBaseView;

public interface LoginView extends IBaseView {

    /**
     * 显示登录结果
     * @param response 登录结果
     */
    void showLoginResult(LoginResponse response);

    /**
     * 显示提示信息
     * @param message 提示信息
     */
    void showToast(String message);

    void showMessage(String msg);

    void showHint(String s);

    void onCodeSent(String s, int i);

    void onError(int i, String s);

    void onLoginSuccess(LoginResponse rsp);

    void showLoading();

    void hideLoading();
}
