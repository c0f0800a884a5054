package com.meituan.ssologin.biz.api;

import com.meituan.ssologin.entity.request.CaptchaRequest;
import com.meituan.ssologin.entity.request.VerifyIamImgCaptchaRequest;
import com.meituan.ssologin.entity.response.CheckCaptchaResponse;
import com.meituan.ssologin.entity.response.IamBaseResponse;
import com.meituan.ssologin.entity.response.IamImgCaptchaResponse;
import com.meituan.ssologin.entity.response.LoginImgCaptchaResponse;

import io.reactivex.Observable;

/**
 * 验证码业务接口 定义验证码相关的API接口
 */
public interface CaptchaApi {

    /**
     * IAM验证码验证
     *
     * @param request 包含验证码ID和验证码信息的请求参数
     * @return Observable<IamBaseResponse> IAM基础响应结果
     */
    Observable<IamBaseResponse> verifyIamImgCaptcha(VerifyIamImgCaptchaRequest request);

    /**
     * 获取IAM图形验证码
     *
     * @param sessionId 会话ID
     * @return Observable<IamImgCaptchaResponse> IAM图形验证码响应
     */
    Observable<IamImgCaptchaResponse> getIamImgCaptcha(String sessionId);

    /**
     * 获取登录图形验证码
     *
     * @param request 获取验证码请求参数
     * @return Observable<LoginImgCaptchaResponse> 登录图形验证码响应
     */
    Observable<LoginImgCaptchaResponse> getLoginImgCaptcha(CaptchaRequest request);

    /**
     * 校验验证码
     */
    Observable<CheckCaptchaResponse> checkCaptcha(String risk, String code, String sid);
}
