/*
 * Login screen callbacks with a hint and a loading indicator; isValidInput and AccountChecker let
 * callers check input before sending it.
 */
package com.meituan.ssologin.view.api;

import com.meituan.ssologin.entity.response.LoginResponse;
import com.meituan.ssologin.retrofit.IBaseView;

public interface HintView extends IBaseView, StringInputCallback, AccountChecker {

    void onLoginSuccess(LoginResponse rsp);

    void showHint(String s);

    void showLoading();

    void hideLoading();

    boolean isValidInput(String input);
}
