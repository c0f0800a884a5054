package com.meituan.ssologin.biz.api;

import com.meituan.ssologin.entity.request.NativeEmailAuthLoginRequest;
import com.meituan.ssologin.entity.request.NativeEmailLoginRequest;
import com.meituan.ssologin.entity.request.NativeEmailSendCodeRequest;
import com.meituan.ssologin.entity.response.LoginResponse;
import com.meituan.ssologin.entity.response.NativeEmailSendCodeResponse;

import io.reactivex.Observable;

/**
 * 邮件登录API接口
 */
public interface EmailLoginApi {

    /**
     * 校验登录邮箱验证码
     */
    Observable<LoginResponse> verifyLoginEmailCaptcha(NativeEmailLoginRequest request);

    /**
     * 发送邮件验证码
     */
    Observable<NativeEmailSendCodeResponse> sendEmailCaptcha(NativeEmailSendCodeRequest request);

    /**
     * 授权校验登录邮箱验证码
     */
    Observable<LoginResponse> authLoginEmailCaptcha(NativeEmailAuthLoginRequest request);
}
