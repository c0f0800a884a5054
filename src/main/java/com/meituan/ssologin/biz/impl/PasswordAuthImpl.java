package com.meituan.ssologin.biz.impl;

import com.meituan.ssologin.biz.api.BaseApiProvider;
import com.meituan.ssologin.entity.RiskRuleLoginContext;
import com.meituan.ssologin.entity.request.PwdAuthRequest;
import com.meituan.ssologin.entity.response.LoginResponse;

import io.reactivex.Observable;

/**
 * 密码验证实现类 处理账号密码登录相关业务
 */
public class PasswordAuthImpl extends BaseApiProvider {

    /**
     * 使用用户名和密码进行登录
     *
     * @param username 用户名
     * @param password 密码
     * @param context  风险规则登录上下文
     * @return Observable<LoginResponse> 登录响应结果
     */
    public Observable<LoginResponse> loginWithPassword(String username, String password, RiskRuleLoginContext context) {
        // The context travels in the request body next to the credentials, and nothing is checked
        // here, so values are passed on exactly as given.
        PwdAuthRequest request = new PwdAuthRequest(username, password, context);
        return getService().pwdAuth(request);
    }
}
