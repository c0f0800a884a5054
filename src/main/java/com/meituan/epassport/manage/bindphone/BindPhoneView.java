/*
 * Callbacks BindPhonePresenter uses to drive the bind-phone screen: loading, the change-request
 * and force-bind dialogs, the SMS countdown, and success or failure for sending and verifying
 * codes on the old and new phone. It also carries the LoadingHost and CustomerByAccountView
 * contracts.
 */
package com.meituan.epassport.manage.bindphone;

import com.meituan.epassport.base.ui.LoadingHost;
import com.meituan.epassport.manage.customer.find.byaccount.CustomerByAccountView;

import java.util.Map;

public interface BindPhoneView extends LoadingHost, CustomerByAccountView {

    void showChangeRequestSubmittedDialog(Throwable throwable);

    void onBindSuccess(String interCode, String phone);

    void showForceBindDialog(Map<String, String> map, String message);

    void onVerifyOldMobileFailed(Throwable e);

    void onSendOldMobileSmsFailed(Throwable e);

    void onSendNewMobileSmsFailed(Throwable e);

    void onVerifyOldMobileSuccess();

    void onSendOldMobileSmsSuccess();

    void startCountdown();

    void onVerifyNewMobileFailed(Throwable throwable);
}
