package com.meituan.ssologin.biz.api;

import com.meituan.ssologin.entity.request.ResetPasswordRequest;
import com.meituan.ssologin.entity.response.IamBaseResponse;

import io.reactivex.Observable;

/**
 * 重置密码接口
 */
public interface ResetPasswordApi {
    Observable<IamBaseResponse> resetPassword(ResetPasswordRequest request);
}
