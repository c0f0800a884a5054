/*
 * Callbacks for a forgot-password account step: loaded business info, SMS send and verification
 * results, check errors and moving to the next step. It also carries CustomerByAccountView's
 * callbacks.
 */
package com.meituan.epassport.manage.modifypassword.forgot;

import com.meituan.epassport.base.ui.LoadingHost;
import com.meituan.epassport.manage.customer.find.byaccount.CustomerByAccountView;
import com.meituan.epassport.manage.forgot.model.BizInfoResult;

public interface ForgotAccountView extends LoadingHost, CustomerByAccountView {

    void onBizInfoLoaded(BizInfoResult result);

    void showSmsSendError(Throwable error);

    void goToNextStep();

    void showCheckError(Throwable error);

    void showVerifyError(Throwable error);

    void onSmsCodeSent();
}
