/*
 * Callbacks through which BindPhonePresenter reports to its screen: loading state from
 * LoadingHost, the SMS-code result, the bind result, and a force-bind prompt that receives the
 * request map to submit again.
 */
package com.meituan.epassport.manage.customerv2.bindphone;

import com.meituan.epassport.base.ui.LoadingHost;

import java.util.Map;

public interface BindPhoneView extends LoadingHost {

    /**
     * 绑定结果出错时回调
     */
    void onBindError(Throwable error);

    /**
     * 绑定手机号成功后回调
     */
    void onBindSuccess();

    /**
     * 当获取验证码出错时回调
     */
    void onSmsError(Throwable error);

    /**
     * 获取验证码成功后回调
     */
    void onSmsSent();

    /**
     * 强制绑定提示框
     *
     * @param params  接口所需参数
     * @param message 错误信息
     */
    void showForceBindDialog(Map<String, Object> params, String message);
}
