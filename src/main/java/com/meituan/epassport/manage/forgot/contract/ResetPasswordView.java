/*
 * Receives the outcome of ResetPasswordPresenter's phone-based or ticket-based reset as one
 * success or error callback.
 */
package com.meituan.epassport.manage.forgot.contract;

import com.meituan.epassport.base.ui.LoadingHost;

public interface ResetPasswordView extends LoadingHost {

    /**
     * 密码重置成功（不带Yoda）
     */
    void onResetPasswordSuccess();

    /**
     * 密码重置失败（不带Yoda）
     */
    void onResetPasswordError(Throwable e);
}
