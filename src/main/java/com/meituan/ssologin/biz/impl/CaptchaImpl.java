package com.meituan.ssologin.biz.impl;

import com.meituan.ssologin.biz.api.BaseApiProvider;
import com.meituan.ssologin.biz.api.CaptchaApi;
import com.meituan.ssologin.entity.request.CaptchaRequest;
import com.meituan.ssologin.entity.request.VerifyIamImgCaptchaRequest;
import com.meituan.ssologin.entity.response.CheckCaptchaResponse;
import com.meituan.ssologin.entity.response.IamBaseResponse;
import com.meituan.ssologin.entity.response.IamImgCaptchaResponse;
import com.meituan.ssologin.entity.response.LoginImgCaptchaResponse;

import io.reactivex.Observable;

/**
 * 验证码实现类 提供验证码相关的业务处理功能
 */
public class CaptchaImpl extends BaseApiProvider implements CaptchaApi {

    /**
     * IAM验证码验证
     *
     * @param request 包含验证码ID和验证码信息的请求参数
     * @return Observable<IamBaseResponse> IAM基础响应结果
     */
    @Override
    public Observable<IamBaseResponse> verifyIamImgCaptcha(VerifyIamImgCaptchaRequest request) {
        // The two IAM captcha calls use the IAM host, while the two login captcha calls below use
        // the SSO host.
        return getSecondaryService().verifyIamImgCaptcha(request);
    }

    /**
     * 获取IAM图形验证码
     *
     * @param sessionId 会话ID
     * @return Observable<IamImgCaptchaResponse> IAM图形验证码响应
     */
    @Override
    public Observable<IamImgCaptchaResponse> getIamImgCaptcha(String sessionId) {
        // The sessionId is passed through unchanged, with no check here for empty values.
        return getSecondaryService().getIamImgCaptcha(sessionId);
    }

    /**
     * 获取登录图形验证码
     *
     * @param request 获取验证码请求参数
     * @return Observable<LoginImgCaptchaResponse> 登录图形验证码响应
     */
    @Override
    public Observable<LoginImgCaptchaResponse> getLoginImgCaptcha(CaptchaRequest request) {
        // Login image captchas come from the SSO host, not IAM.
        return getService().getLoginImgCaptcha(request);
    }

    /**
     * 校验验证码
     *
     * @param risk 风控token
     * @param code 验证码
     * @param sid  会话ID
     * @return Observable<CheckCaptchaResponse> 校验验证码响应
     */
    @Override
    public Observable<CheckCaptchaResponse> checkCaptcha(String risk, String code, String sid) {
        // Keep the argument order risk, code, sid; swapping them still compiles because all three
        // are strings.
        return getService().checkCaptcha(risk, code, sid);
    }
}
