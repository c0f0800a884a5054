package com.meituan.epassport.manage.forgot.contract;

import android.support.v4.app.FragmentActivity;

import com.meituan.epassport.base.ui.LoadingHost;
import com.meituan.epassport.manage.forgot.model.AccInfo;

/**
 * Account loading and verification report through separate success and error pairs.
 * getFragmentActivity supplies the activity used for Yoda checks.
 */
public interface AccountVerifyView extends LoadingHost {

    /**
     * 交由Yoda校验时使用的Activity
     */
    @Override
    FragmentActivity getFragmentActivity();

    /**
     * 加载账户信息
     */
    void onAccountInfoLoaded(AccInfo accInfo);

    /**
     * 账户信息加载失败
     */
    void onAccountError(Throwable e);

    /**
     * 校验成功
     */
    void onPasswordResetSuccess();

    /**
     * 校验失败
     */
    void onVerifyError(Throwable e);

}
