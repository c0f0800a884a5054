/*
 * Declares the callbacks the presenter needs: loading and errors through the two parent
 * interfaces, plus SMS-send success and failure.
 */
package com.meituan.epassport.manage.customerv2.verification.phone;

import com.meituan.epassport.base.ui.LoadingHost;
import com.meituan.epassport.manage.customerv2.verification.VerificationErrorListener;

public interface PhoneVerificationView extends LoadingHost, VerificationErrorListener {
    void onSmsCodeSent();

    void showSmsSendError(Throwable throwable);
}
