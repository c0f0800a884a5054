package com.meituan.ssologin.biz.impl;

import com.meituan.ssologin.biz.api.BaseApiProvider;
import com.meituan.ssologin.entity.request.MobileAccountListReq;
import com.meituan.ssologin.entity.request.NativeSelectMobileAccountLoginReq;
import com.meituan.ssologin.entity.response.LoginResponse;
import com.meituan.ssologin.entity.response.SelectAccountListResponse;

import io.reactivex.Observable;

/**
 * 账号列表实现类 提供手机号账号列表查询和选择登录功能的实现
 */
public class AccountListImpl extends BaseApiProvider {

    /**
     * 根据手机号查询关联账号列表
     *
     * @param request 手机号账号列表请求数据传输对象
     * @return Observable<SelectAccountListResponse> 选择账号列表响应
     */
    public Observable<SelectAccountListResponse> listAccount(MobileAccountListReq request) {
        // Lists the accounts tied to a phone number; the chosen account is then sent through
        // selectAccountLogin.
        return getService().listAccount(request);
    }

    /**
     * 从账号列表中选择账号登录
     *
     * @param request 原生选择手机账号登录请求DTO
     * @return Observable<LoginResponse> 登录响应结果
     */
    public Observable<LoginResponse> selectAccountLogin(NativeSelectMobileAccountLoginReq request) {
        // Both steps use the SSO host, and this one returns the login response for the chosen
        // account.
        return getService().selectAccountLogin(request);
    }
}
