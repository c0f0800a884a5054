/*
 * Callbacks for a login screen: it enables or disables its button, may be asked for a captcha
 * check or an email step, and receives login, bind or next-step results, a token, a failure with a
 * status, or a prompt with tags and AuthFactor choices. onSubmit declares Exception, so every
 * caller must catch or rethrow it.
 */
package com.meituan.ssologin.view.api;

import com.meituan.ssologin.entity.AuthFactor;
import com.meituan.ssologin.entity.response.LoginResponse;
import com.meituan.ssologin.retrofit.IBaseView;

import java.util.List;

public interface FullLoginView extends IBaseView, StringInputCallback {

    void showWarning(String message);

    void onVerifyCaptchaRequired();

    void setButtonEnabled(boolean isEnable);

    void showInfo(String message);

    void onSubmit(String inputText, String account) throws Exception;

    void onBindSuccess(LoginResponse rsp);

    void onEmailStep(String account);

    void onTokenReceived(String t);

    void onDone();

    void onReset();

    void onPrompt(String s);

    void onLoginSuccess(LoginResponse rsp);

    void onNextStep(LoginResponse rsp);

    void onFailure(int st, String s);

    void onTokenError(String s);

    void onFactorsPrompt(String s, List<String> tags, List<AuthFactor> factors);
}
