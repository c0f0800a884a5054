/*
 * Hands out NetService instances from RetrofitManager for the current environment: getService
 * targets the SSO URL, and the final getSecondaryService targets the IAM service URL.
 */
package com.meituan.ssologin.biz.api;

import com.meituan.ssologin.EnvManager;
import com.meituan.ssologin.retrofit.NetService;
import com.meituan.ssologin.retrofit.RetrofitManager;

/**
 * 基础API提供者类 提供获取服务实例的基础方法
 */
public class BaseApiProvider {

    public NetService getService() {
        return RetrofitManager.getInstance().getService(EnvManager.getCurrent().getSsoUrl());
    }

    public final NetService getSecondaryService() {
        return RetrofitManager.getInstance().getService(EnvManager.getCurrent().getIamSrvUrl());
    }
}
