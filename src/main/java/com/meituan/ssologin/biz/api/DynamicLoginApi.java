/*
 * Declares one call that logs in with a dynamic code and emits a LoginResponse through an
 * Observable.
 */
package com.meituan.ssologin.biz.api;

import com.meituan.ssologin.entity.request.DXDynamicLoginRequest;
import com.meituan.ssologin.entity.response.LoginResponse;

import io.reactivex.Observable;

public interface DynamicLoginApi {

    /**
     * 动态码登录
     *
     * @param request 请求参数
     * @return Observable<LoginResponse> 登录响应结果
     */
    Observable<LoginResponse> dxDynamicLogin(DXDynamicLoginRequest request);
}
