/*
 * Forwards TGC requests to the SSO host service. getSsoIdAuth sends only the request object, while
 * getSsoId also passes the token, its salt and a risk token.
 */
package com.meituan.ssologin.biz.impl;

import com.meituan.ssologin.biz.api.BaseApiProvider;
import com.meituan.ssologin.entity.request.TgcLoginRequest;
import com.meituan.ssologin.entity.response.TgcLoginResponse;

import io.reactivex.Observable;

/**
 * TGC登录实现类 负责处理基于TGC令牌的登录和身份识别相关业务
 */
public class TgcLoginImpl extends BaseApiProvider {

    public Observable<TgcLoginResponse> getSsoIdAuth(TgcLoginRequest tgcLoginRequest) {
        return getService().getSsoIdAuth(tgcLoginRequest);
    }

    /**
     * The raw Observable return type means callers must cast each emitted item themselves.
     */
    public Observable getSsoId(TgcLoginRequest tgcLoginRequestVO, String tgcToken, String tgcTokenSalt, String risk) {
        return getService().getSsoId(tgcLoginRequestVO, tgcToken, tgcTokenSalt, risk);
    }

}
