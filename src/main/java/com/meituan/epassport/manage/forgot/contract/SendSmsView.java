package com.meituan.epassport.manage.forgot.contract;

import android.support.v4.app.FragmentActivity;

import com.meituan.epassport.base.ui.LoadingHost;

/**
 * Driven by SendSmsPresenter, which hands getFragmentActivity to YodaVerifier when a send fails.
 */
public interface SendSmsView extends LoadingHost {

    /**
     * 交由Yoda校验时使用的Activity
     */
    @Override
    FragmentActivity getFragmentActivity();

    /**
     * 发送成功（带Yoda）
     */
    void onSendSmsSuccess();

    /**
     * 发送失败（带Yoda）
     */
    void onSendSmsError(Throwable e);

}
