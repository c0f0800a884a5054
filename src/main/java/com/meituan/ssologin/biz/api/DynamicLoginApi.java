package com.meituan.ssologin.biz.api;

import com.meituan.ssologin.entity.request.DXDynamicLoginRequest;
import com.meituan.ssologin.entity.response.LoginResponse;

import io.reactivex.f;

/**
 * Dynamic-code login; DynamicLoginImpl sends this to the SSO host.
 */
public interface DynamicLoginApi {

    /**
     * 动态码登录
     *
     * @param request 请求参数
     * @return f<LoginResponse> 登录响应结果
     */
    f<LoginResponse> dxDynamicLogin2(DXDynamicLoginRequest request);
}
