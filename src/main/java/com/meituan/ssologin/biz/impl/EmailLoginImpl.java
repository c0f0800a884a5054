/*
 * Implements email-code login by passing each request unchanged to the SSO host service from
 * getService. sendEmailCaptcha requests a code, and the other two methods submit a code and emit a
 * LoginResponse.
 */
package com.meituan.ssologin.biz.impl;

import com.meituan.ssologin.biz.api.BaseApiProvider;
import com.meituan.ssologin.biz.api.EmailLoginApi;
import com.meituan.ssologin.entity.request.NativeEmailAuthLoginRequest;
import com.meituan.ssologin.entity.request.NativeEmailLoginRequest;
import com.meituan.ssologin.entity.request.NativeEmailSendCodeRequest;
import com.meituan.ssologin.entity.response.LoginResponse;
import com.meituan.ssologin.entity.response.NativeEmailSendCodeResponse;

import io.reactivex.Observable;

public class EmailLoginImpl extends BaseApiProvider implements EmailLoginApi {

    @Override
    public Observable<LoginResponse> verifyLoginEmailCaptcha(NativeEmailLoginRequest requestVO) {
        // The service Observable is returned as is, with no check or mapping of the response here.
        return getService().verifyLoginEmailCaptcha(requestVO);
    }

    @Override
    public Observable<NativeEmailSendCodeResponse> sendEmailCaptcha(NativeEmailSendCodeRequest request) {
        return getService().sendEmailCaptcha(request);
    }

    @Override
    public Observable<LoginResponse> authLoginEmailCaptcha(NativeEmailAuthLoginRequest requestVO) {
        // This differs from verifyLoginEmailCaptcha only in request type and service method; both
        // emit LoginResponse.
        return getService().authLoginEmailCaptcha(requestVO);
    }
}
