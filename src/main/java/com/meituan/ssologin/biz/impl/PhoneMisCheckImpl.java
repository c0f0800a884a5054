/*
 * Implements the ChannelBizApi check that a phone number and a MIS account go together, passing
 * the request unchanged to the SSO host service.
 */
package com.meituan.ssologin.biz.impl;

import com.meituan.ssologin.biz.api.BaseApiProvider;
import com.meituan.ssologin.biz.api.ChannelBizApi;
import com.meituan.ssologin.entity.request.CheckedPhoneAndMisRequest;
import com.meituan.ssologin.entity.response.CheckedPhoneAndMisResponse;

import io.reactivex.Observable;

/**
 * 手机号与MIS号校验实现类 用于校验手机号与MIS号的绑定关系
 */
public class PhoneMisCheckImpl extends BaseApiProvider implements ChannelBizApi {

    /**
     * 校验手机号与MIS号的绑定关系
     *
     * @param request 手机号与MIS号校验请求数据传输对象
     * @return Observable<CheckedPhoneAndMisResponse> 手机号与MIS号校验响应
     */
    @Override
    public Observable<CheckedPhoneAndMisResponse> checkedPhoneAndMis(CheckedPhoneAndMisRequest request) {
        // getService reads EnvManager's current environment on each call, so this follows any
        // environment switch made before it.
        return getService().checkedPhoneAndMis(request);
    }
}
