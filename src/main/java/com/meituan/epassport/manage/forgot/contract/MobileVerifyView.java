/*
 * Callbacks through which MobileForgotPresenter reports mobile-based password recovery. The
 * masked-number lookup and the SMS send may first go through Yoda using getFragmentActivity, then
 * report success or error; SMS verification reports directly. The find-by-account callbacks are
 * inherited from CustomerByAccountView.
 */
package com.meituan.epassport.manage.forgot.contract;

import android.support.v4.app.FragmentActivity;

import com.meituan.epassport.base.ui.LoadingHost;
import com.meituan.epassport.manage.customer.find.byaccount.CustomerByAccountView;

public interface MobileVerifyView extends LoadingHost, CustomerByAccountView {

    /**
     * Yoda校验时使用的Activity
     */
    @Override
    FragmentActivity getFragmentActivity();

    /**
     * 获取脱敏手机号（带Yoda）成功
     */
    void onMaskMobileLoaded(String mobile);

    /**
     * 获取脱敏手机号（带Yoda）失败
     */
    void onMaskMobileError(Throwable throwable);

    /**
     * 发送短信验证码成功（带Yoda）
     */
    void onSmsSent();

    /**
     * 短信验证码发送失败（带Yoda）
     */
    void onSmsSendError(Throwable throwable);

    /**
     * 短信验证码验证成功（不带Yoda）
     */
    void onVerifySmsSuccess();

    /**
     * 短信验证码验证失败（不带Yoda）
     */
    void onVerifyError(Throwable throwable);


}
