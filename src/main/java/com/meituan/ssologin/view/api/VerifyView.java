/*
 * Verification screen callbacks: success with a LoginResponse, messages, warnings, a prompt, and
 * failure with a code and message.
 */
package com.meituan.ssologin.view.api;

import com.meituan.ssologin.entity.response.LoginResponse;
import com.meituan.ssologin.retrofit.IBaseView;

public interface VerifyView extends IBaseView {

    void onSuccess(LoginResponse rsp);

    void showMessage(String message);

    void showWarning(String message);

    void onFailure(int code, String s);

    void onPrompt(String s);
}
