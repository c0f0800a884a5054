package com.meituan.ssologin.view.api;

import com.meituan.ssologin.entity.response.LoginResponse;
import com.meituan.ssologin.retrofit.IBaseView;

/**
 * Hint screen that checks its own input and declares its own loading pair.
 */
public interface HintView extends IBaseView, StringInputCallback, AccountChecker {

    void onLoginSuccess5(LoginResponse rsp);

    void showHint2(String s);

    void showLoading2();

    void hideLoading2();

    boolean isValidInput(String input);
}
