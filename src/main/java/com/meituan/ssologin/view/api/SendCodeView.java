/*
 * Callbacks for sending a code by SMS or email, reporting a code error, allowing a resend, and
 * confirming a verified code.
 */
package com.meituan.ssologin.view.api;

import com.meituan.ssologin.retrofit.IBaseView;

//定义 View 接口，声明View 提供的方法（如更新 UI、显示提示信息等）
public interface SendCodeView extends IBaseView{

    void onSmsSent(String target);

    void onEmailSent(String target);

    void showCodeError(String error);

    void onResendAllowed();

    void onCodeVerified(String s);
}
