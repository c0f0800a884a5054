/*
 * Implements password reset by forwarding the request unchanged to the IAM service host.
 */
package com.meituan.ssologin.biz.impl;

import com.meituan.ssologin.biz.api.BaseApiProvider;
import com.meituan.ssologin.biz.api.ResetPasswordApi;
import com.meituan.ssologin.entity.request.ResetPasswordRequest;
import com.meituan.ssologin.entity.response.IamBaseResponse;

import io.reactivex.Observable;

/**
 * 重置密码实现类 负责处理密码重置相关的业务逻辑
 */
public class ResetPasswordImpl extends BaseApiProvider implements ResetPasswordApi {

    /**
     * 重置密码
     *
     * @param request 重置密码请求参数
     * @return Observable<IamBaseResponse> IAM基础响应结果
     */
    @Override
    public Observable<IamBaseResponse> resetPassword(ResetPasswordRequest request) {
        // This goes through getSecondaryService, as the IAM captcha and device calls do, not
        // through the SSO URL.
        return getSecondaryService().resetPassword(request);
    }
}
