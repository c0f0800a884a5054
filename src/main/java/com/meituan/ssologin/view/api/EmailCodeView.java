/*
 * Callbacks for an email code screen: the send result as NativeEmailSendCodeResponse, login, bind
 * or next-step results as LoginResponse, a token string, and failure with a code and message; it
 * also takes text changes.
 */
package com.meituan.ssologin.view.api;

import com.meituan.ssologin.entity.response.LoginResponse;
import com.meituan.ssologin.entity.response.NativeEmailSendCodeResponse;
import com.meituan.ssologin.retrofit.IBaseView;

public interface EmailCodeView extends IBaseView, StringInputCallback {

    void onSuccess(LoginResponse rsp);

    void showMessage(String message);

    void showWarning(String message);

    void onFailure(int code, String s);

    void onPrompt(String s);

    void onRetry();

    void onDone();

    void onNextStep(LoginResponse rsp);

    void onBindSuccess(LoginResponse rsp);

    void onTokenReceived(String s);

    void onEmailCodeSent(NativeEmailSendCodeResponse rsp);
}
