/*
 * Sends dynamic-code login to the SSO host service from getService, passing the caller's request
 * through unchanged.
 */
package com.meituan.ssologin.biz.impl;

import com.meituan.ssologin.biz.api.BaseApiProvider;
import com.meituan.ssologin.biz.api.DynamicLoginApi;
import com.meituan.ssologin.entity.request.DXDynamicLoginRequest;
import com.meituan.ssologin.entity.response.LoginResponse;

import io.reactivex.Observable;

/**
 * 动态码登录实现类 提供动态码登录相关的业务功能实现
 */
public class DynamicLoginImpl extends BaseApiProvider implements DynamicLoginApi {

    /**
     * 动态码登录
     *
     * @param request 请求参数
     * @return Observable<LoginResponse> 登录响应结果
     */
    @Override
    public Observable<LoginResponse> dxDynamicLogin(DXDynamicLoginRequest request) {
        // This uses the SSO URL, unlike the IAM captcha, device and reset-password calls, which go
        // through getSecondaryService.
        return getService().dxDynamicLogin(request);
    }
}
