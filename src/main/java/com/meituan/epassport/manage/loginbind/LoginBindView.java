package com.meituan.epassport.manage.loginbind;

import com.meituan.epassport.base.login.model.AccountInfoNew;
import com.meituan.epassport.base.ui.LoadingHost;

/**
 * 登录绑定手机号view
 */
public interface LoginBindView extends LoadingHost {

    /**
     * 绑定成功回调
     */
    void onBindSuccess(String intercode, String phone);

    /**
     * 绑定失败回调
     */
    void onBindError(Throwable thr);

    /**
     * 获取验证码成功回调
     */
    void onSmsCodeSent();

    /**
     * 暂不绑定回调
     */
    void onNotBindSelected();

    /**
     * 获取验证码失败回调
     */
    void onSmsCodeError(Throwable thr);

    /**
     * 显示账户信息
     */
    void showAccountTip(AccountInfoNew accountInfo, String accountToken);

}
